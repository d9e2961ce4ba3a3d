/*
 * Error callback for a Realm transaction that logs the throwable and then closes the given Realm.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm

import timber.log.Timber

internal class CreateCategoryOnError(
        private val realm: Realm
) : Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        Timber.e(e)
        realm.close()
    }
}
