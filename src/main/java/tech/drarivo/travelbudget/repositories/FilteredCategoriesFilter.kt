/*
 * Lets Realm category results through only once isLoaded is true, dropping results whose query has
 * not yet finished.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import io.realm.RealmResults

import tech.drarivo.travelbudget.model.Category

internal object FilteredCategoriesFilter : Predicate<RealmResults<Category>> {
    override fun test(it: RealmResults<Category>): Boolean = it.isLoaded
}
