/*
 * Realm transaction that deletes every Category whose uid equals the given id; it deletes nothing
 * when none match and removes all duplicates.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm

import tech.drarivo.travelbudget.model.Category

internal class DeleteCategoryTransaction(private val categoryId: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val result = realm.where(Category::class.java)
                .equalTo("uid", categoryId)
                .findAll()
        result.deleteAllFromRealm()
    }
}
