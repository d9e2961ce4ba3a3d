/*
 * RxJava filter that passes category results only after Realm has finished loading them.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import io.realm.RealmResults
import tech.drarivo.travelbudget.model.Category

object IsLoadedPredicate : Predicate<RealmResults<Category>> {
    override fun test(it: RealmResults<Category>): Boolean {
        return it.isLoaded
    }

}
