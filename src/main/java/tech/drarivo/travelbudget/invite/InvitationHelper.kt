/*
 * Creates a share invite for a trip and reports whether it could be made. The premium check runs
 * on the IO scheduler, and the account check reads whether the session is anonymous. Only a
 * signed-in user with premium access gets a URL. Their access id is first sent to the sync API.
 * Only after that call completes are the trip and its transactions tagged in Realm.
 */
package tech.drarivo.travelbudget.invite

import io.reactivex.Scheduler
import io.reactivex.Single
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.sync.SyncApiService
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InvitationHelper @Inject constructor(private val userRepository: UserRepository,
                                           private val userSession: UserSession,
                                           private val purchasesHelper: PurchasesHelper,
                                           private val syncApiService: SyncApiService,
                                           private val realmInstanceManager: RealmInstanceManager,
                                           @IoScheduler private val ioScheduler: Scheduler) {

    /**
     * url is non-null only when both hasPremium and hasAccount are true.
     */
    data class InviteResult(val hasPremium: Boolean,
                            val hasAccount: Boolean,
                            val url: String?)

    fun createTripInvite(userId: String, tripId: String): Single<InviteResult> {
        /**
         * Runs as soon as createTripInvite is called, before anyone subscribes. It runs whatever
         * the outcome, and for the session's current user rather than the userId argument.
         */
        userRepository.setHasSeenShareTripCard(userSession.currentUserId)

        return purchasesHelper
            .hasPremiumAccess(ioScheduler)
            .flatMap { hasFullPremiumAccess ->
                val hasAccount = !userSession.isAnonymous

                if (hasAccount && hasFullPremiumAccess) {
                    // For example, userId "u1" and tripId "t9" give "u1-shared-t9".
                    val accessId = "$userId-shared-$tripId"
                    // The positional %1$s to %3$s arguments fill accessId, userId and tripId in
                    // that order, and Locale.ENGLISH keeps the formatting independent of the
                    // device locale.
                    val url = String.format(Locale.ENGLISH, "https://travel-app.example/invite?accessId=%1\$s&userId=%2\$s&tripId=%3\$s", accessId, userId, tripId)

                    syncApiService
                        .sendAccessIds(userId, mutableListOf(accessId))
                        .doOnComplete {
                            // Tag the trip and all of its transactions with the shared access id
                            val realm = realmInstanceManager.defaultRealmInstance
                            // The finally block closes the Realm instance even when the
                            // transaction throws.
                            try {
                                realm.executeTransaction {
                                    // If no trip has this uid, the !! throws, and the exception
                                    // reaches the returned Single as an error instead of a result.
                                    val trip = realm.where(Trip::class.java).equalTo("uid", tripId).findFirst()!!
                                    trip.accessId = accessId

                                    realm.where(Transaction::class.java).equalTo("tripId", tripId).findAll().forEach {
                                        it.accessId = accessId
                                    }
                                }
                            } finally {
                                realm.close()
                            }
                        }
                        .toSingle { InviteResult(hasFullPremiumAccess, hasAccount, url) }
                } else {
                    // Makes no network or database call in this case.
                    Single.just(InviteResult(hasFullPremiumAccess, hasAccount, null))
                }
            }
    }
}
