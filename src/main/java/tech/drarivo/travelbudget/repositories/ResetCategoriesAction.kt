/*
 * RxJava action that upserts the given categories into the default realm, then stores the
 * repository's category list version in preferences.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Action
import tech.drarivo.travelbudget.model.Category

class ResetCategoriesAction(
        private val repository: CategoryRepository,
        val categories: List<Category>
) : Action {
    override fun run() {
        val realm = repository.realmInstanceManager.defaultRealmInstance
        try {
            realm.executeTransaction(UpsertCategoriesTransaction(this))
        } finally {
            realm.close()
        }
        // Runs only after a successful write, because a throwing transaction skips it.
        repository.preferences.setCategoryListVersion(repository.getCategoryListVersion())
    }

}
