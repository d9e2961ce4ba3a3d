/*
 * Error callback for async Realm transactions that logs the failure and then closes the given
 * realm.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm
import timber.log.Timber

class CloseRealmOnError(
        private val realm: Realm
) : Realm.Transaction.OnError {
    override fun onError(e: Throwable?) {
        Timber.e(e)
        realm.close()
    }
}
