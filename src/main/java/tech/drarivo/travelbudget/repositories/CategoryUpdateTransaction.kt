/*
 * Realm transaction that copies the editable fields of a given category onto the stored category
 * with the same uid.
 */
package tech.drarivo.travelbudget.repositories

import io.realm.Realm
import tech.drarivo.travelbudget.model.Category

class CategoryUpdateTransaction(private val category: Category) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Category::class.java)
                .equalTo("uid", category.uid)
                .findFirst()!!
                .let {
                    it.color = category.color
                    it.iconResourceName = category.iconResourceName
                    it.name = category.name
                    it.orderId = category.orderId
                    it.isIncome = category.isIncome
                }
    }
}
