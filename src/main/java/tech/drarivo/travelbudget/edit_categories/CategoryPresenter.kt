/*
 * Drives the screen that creates, edits or deletes one category. bindView must run first, since
 * `view` is lateinit. It chooses create or edit mode from whether the view has a category id. It
 * then fills the view either with defaults from DefaultCategoriesProvider or with the stored
 * category's fields. From then on the view's properties hold the form state: create and update
 * read them back into a new Category, hand it to CategoryRepository, log an analytics event and
 * close the screen. Delete goes ahead only when TransactionRepository reports no transactions for
 * the category.
 */
package tech.drarivo.travelbudget.edit_categories

import io.reactivex.disposables.CompositeDisposable

import java.util.UUID

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider
import tech.drarivo.travelbudget.repositories.TransactionRepository

@PerView
class CategoryPresenter @Inject constructor(
    private val defaultCategoriesProvider: DefaultCategoriesProvider,
    private val transactionRepository: TransactionRepository,
    private val analytics: Analytics,
    private val categoryRepository: CategoryRepository
) {

    /**
     * The presenter writes these mutable properties when binding and reads them back when saving,
     * so they act as the form's state.
     */
    interface View {
        /**
         * Null selects create mode; a non-null id must resolve through getCategory in bindView.
         */
        val categoryId: String?

        var categoryName: String

        var categoryIconName: String

        var categoryColor: Int

        var isIncome: Boolean

        var categoryOrderId: Int

        /**
         * The callback receives the chosen icon name and its color together.
         */
        fun showIconSelectionDialog(onIconSelected: (String, Int) -> Unit)

        fun closeView()

        fun showUpdateButton()

        fun showCreateButton()

        fun showDeleteButton()

        fun hideDeleteButton()

        fun showErrorCantDeleteCategory()
    }

    /* Internals */

    private lateinit var view: View
    private val subscriptions = CompositeDisposable()
    /**
     * Holds the loaded category in edit mode and stays null in create mode.
     */
    private var category: Category? = null

    /* Methods */

    fun bindView(view: View) {
        this.view = view
        // In create mode the order starts at 0 and the icon and color come from the provider,
        // while the name and income flag keep whatever the view already has.
        if (view.categoryId == null) {
            view.showCreateButton()
            view.hideDeleteButton()
            view.categoryIconName = defaultCategoriesProvider.getDefaultCategoryIconName()
            view.categoryOrderId = 0
            view.categoryColor = defaultCategoriesProvider.getDefaultCategoryColor()
        } else {
            // If the lookup yields null, category!! below throws NullPointerException; name and
            // iconResourceName must also be non-null, or their !! throws.
            category = categoryRepository.getCategory(view.categoryId!!)
            category!!.let {
                view.categoryName = it.name!!
                view.categoryOrderId = it.orderId
                view.isIncome = it.isIncome
                view.categoryIconName = it.iconResourceName!!
                view.categoryColor = it.color
                view.showUpdateButton()
                view.showDeleteButton()
            }
        }
    }

    /**
     * Disposes whatever the composite holds but leaves it usable, so a later bindView can add to
     * it again.
     */
    fun unbindView() = subscriptions.clear()

    fun onIconClicked() {
        // One choice in the dialog overwrites both the icon and the color, replacing the defaults
        // or the loaded values.
        view.showIconSelectionDialog { name, color ->
            view.categoryIconName = name
            view.categoryColor = color
        }
    }

    fun onCreateClicked() {
        with (view) {
            // A random UUID becomes the uid, so each press creates a separate category even when
            // all other fields match.
            categoryRepository.createCategory(
                Category(
                    UUID.randomUUID().toString(),
                    categoryName,
                    categoryIconName,
                    categoryColor,
                    categoryOrderId,
                    isIncome
                )
            )
        }
        analytics.trackCategoryCreated(view.categoryName)
        view.closeView()
    }

    fun onUpdateClicked() {
        with (view) {
            // Reuses the view's categoryId, so the Category sent to the repository carries the
            // same id as the one loaded in bindView.
            categoryRepository.updateCategory(
                Category(
                    categoryId,
                    categoryName,
                    categoryIconName,
                    categoryColor,
                    categoryOrderId,
                    isIncome
                )
            )
        }
        analytics.trackCategoryUpdated(view.categoryName)
        view.closeView()
    }

    fun onDeleteClicked() {
        // A count of exactly 0 allows deletion; any other count keeps the screen open and shows
        // the error instead.
        if (transactionRepository.getTransactionCountForCategory(view.categoryId!!) == 0L) {
            categoryRepository.deleteCategory(view.categoryId!!)
            view.closeView()
        } else {
            view.showErrorCantDeleteCategory()
        }
    }
}
