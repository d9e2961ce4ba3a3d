/*
 * Copies managed Realm category results into a detached list with copyFromRealm, so the categories
 * stay readable after the Realm is closed.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmResults

import tech.drarivo.travelbudget.model.Category

internal class FilteredCategoriesMapper(
        private val realm: Realm
) : Function<RealmResults<Category>, List<Category>> {

    override fun apply(it: RealmResults<Category>): List<Category> =
            realm.copyFromRealm(it)
}
