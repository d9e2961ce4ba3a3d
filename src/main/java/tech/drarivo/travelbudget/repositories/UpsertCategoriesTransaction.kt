/*
 * Realm transaction that inserts or overwrites each category held by the given reset action.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm

class UpsertCategoriesTransaction(
        private val action: ResetCategoriesAction
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        action.categories.forEach { realm.insertOrUpdate(it) }
    }
}
