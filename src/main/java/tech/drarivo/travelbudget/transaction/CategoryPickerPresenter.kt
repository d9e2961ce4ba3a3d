/*
 * Presents a category picker: bindView keeps the view, then feeds it expense and income categories
 * and a premium-access flag, holding every subscription in one container that unbindView clears. A
 * click on the view's own "add" category is gated by premium access, opening category creation for
 * premium users or logging an analytics event and the upgrade screen otherwise; any other category
 * is passed straight back as the selection. bindView must run before the click handlers, since
 * they use the stored view.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.TransactionRepository

@PerView
class CategoryPickerPresenter @Inject constructor(
        private val categoryRepository: CategoryRepository,
        private val transactionRepository: TransactionRepository,
        private val purchasesHelper: PurchasesHelper,
        private val analytics: Analytics,
        @param:IoScheduler private val ioScheduler: Scheduler,
        @param:UiScheduler private val uiScheduler: Scheduler) {

    /**
     * lateinit: the click handlers throw if called before bindView.
     */
    private lateinit var view: View

    /**
     * clear() disposes current subscriptions but keeps the container usable, so the view can be
     * bound again later.
     */
    private val subscriptions = CompositeDisposable()

    fun bindView(view: View) {
        this.view = view

        // No schedulers are applied to the category streams, so callbacks arrive on whatever
        // thread the repository emits on.
        subscriptions.add(categoryRepository.getCategories()
                .subscribe { view.setExpenseCategories(it) })

        subscriptions.add(categoryRepository.getIncomeCategories()
                .subscribe { view.setIncomeCategories(it) })

        subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { hasPremiumAccess -> if (hasPremiumAccess) view.hidePremiumRequired() else view.showPremiumRequired() })

        // Hides search for small histories: 4 transactions hides it, 5 keeps it; nothing here
        // shows it again.
        if (transactionRepository.allTransactionsCount < 5) {
            view.hideSearchField()
        }
    }

    fun unbindView() {
        subscriptions.clear()
    }

    fun onCategoryClicked(category: Category) {
        // Matched by uid, so any category sharing the placeholder's uid takes the premium path
        // instead of being selected.
        if (category.uid == view.categoryAdd.uid) {
            // Added to the same container, so unbinding cancels a pending check before it can
            // start an activity.
            subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe { hasPremiumAccess ->
                        if (hasPremiumAccess) {
                            view.startCategoryActivity()
                        } else {
                            analytics.trackTriedToCreateCategory()
                            view.startUpgradeToPremiumActivity()
                        }
                    })
        } else {
            view.onCategorySelected(category)
        }
    }

    fun onLearnMoreClicked() {
        view.startUpgradeToPremiumActivity()
    }

    interface View {

        val categoryAdd: Category

        fun setExpenseCategories(categories: List<Category>)

        fun setIncomeCategories(categories: List<Category>)

        fun onCategorySelected(category: Category)

        fun showPremiumRequired()

        fun hidePremiumRequired()

        fun hideSearchField()

        fun startCategoryActivity()

        fun startUpgradeToPremiumActivity()
    }
}
