/*
 * Maps any Int to a Single that, on the service's IO scheduler, hashes the user, trip and
 * transaction repositories into an integrity request.
 */
package tech.drarivo.travelbudget.sync

import io.reactivex.Single
import io.reactivex.functions.Function

internal class IntegrityRequestMapper(private val service: SyncService) : Function<Int, Single<SyncIntegrityRequest>> {
	override fun apply(it: Int): Single<SyncIntegrityRequest> {
		return Single.fromCallable {
			val userHash = service.userRepository.getMD5()
			val tripHash = service.tripRepository.getMD5()
			val transactionHash = service.transactionRepository.getMD5()
			// Arguments go transaction, trip, user, the reverse of the reading order.
			val hashes = SyncHashes(transactionHash, tripHash, userHash)
			SyncIntegrityRequest(hashes)
		}.subscribeOn(service.ioScheduler)
	}
}
