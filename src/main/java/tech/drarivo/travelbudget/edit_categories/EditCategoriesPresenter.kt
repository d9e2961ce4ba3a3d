/*
 * Loads all categories from the repository when a view binds and hands each emitted list to that
 * view, keeping the subscription until unbindView.
 */
package tech.drarivo.travelbudget.edit_categories

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.repositories.CategoryRepository

@PerView
class EditCategoriesPresenter @Inject constructor(
    private val categoryRepository: CategoryRepository
) {

    private var view: View? = null
    private val subscriptions = CompositeDisposable()

    fun bindView(view: View) {
        this.view = view
        val disposable = categoryRepository.getAllCategories()
            .subscribe { categories -> view.setCategories(categories) }
        subscriptions.add(disposable)
    }

    fun unbindView() {
        // clear disposes the subscription but keeps the container usable, so a later bindView can
        // subscribe again.
        subscriptions.clear()
    }

    interface View {
        fun setCategories(categories: List<Category>)
    }
}
