/*
 * Success callback for a Realm transaction that closes the given Realm instance.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm

internal class DeleteCategoryOnSuccess(
        private val realm: Realm
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        realm.close()
    }
}
