/*
 * RxJava mapping function that turns Realm category results into a plain list of unmanaged copies.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function
import io.realm.Realm
import io.realm.RealmResults
import tech.drarivo.travelbudget.model.Category

class CategoriesCopier(
        private val realm: Realm
) : Function<RealmResults<Category>, List<Category>> {
    override fun apply(it: RealmResults<Category>): List<Category> {
        // The copies stay usable after the realm is closed.
        return realm.copyFromRealm(it)
    }
}
