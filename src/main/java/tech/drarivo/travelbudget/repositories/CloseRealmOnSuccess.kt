/*
 * Success callback for async Realm transactions that closes the given realm.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm

class CloseRealmOnSuccess(
        private val realm: Realm
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        realm.close()
    }
}
