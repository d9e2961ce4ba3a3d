/*
 * Drives a statistics screen that breaks the active trip's spending into chart groups and toggles
 * the filters and empty states around it. bindView stores the view and timespan and, for a
 * logged-in user, subscribes to repository and purchase streams that update the view, then starts
 * the default category grouping. groupBy, filterByCountry and filterByExpenseOrIncome share the
 * stored groupBy, filterByIncome and filterByCountry fields, and each rebuilds the single
 * grouped-spending stream; payment-method and traveler groupings first check premium access.
 * setGroupedSpendings splits each result at a 5% share before passing it to the view. bindView
 * must run before any other public method, because view and timespan are lateinit, and unbindView
 * disposes everything.
 */
package tech.drarivo.travelbudget.stats

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Locale
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.getCountryName
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.UserSpending
import tech.drarivo.travelbudget.util.LetterDrawableProvider
import timber.log.Timber

class StatsPresenter @Inject constructor(
    private val userSession: UserSession,
    private val categoryRepository: CategoryRepository,
    private val tripRepository: TripRepository,
    private val purchasesHelper: PurchasesHelper,
    private val letterDrawableProvider: LetterDrawableProvider,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val analytics: Analytics,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
) {

    /**
     * Holds the bindView streams and every premium check; clear() in unbindView disposes them but
     * leaves the container usable for a later bindView.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * groupBy, filterByIncome and filterByCountry are the current selection, reapplied together
     * whenever any one of them changes.
     */
    private var groupBy = GroupBy.CATEGORY
    private var filterByIncome: Boolean = false
    private var filterByCountry: String? = null
    private var meansOfPaymentSubscription: Disposable? = null
    private var paidBySubscription: Disposable? = null
    /**
     * At most one grouping stream is live: each setSpendingGroupedBy method disposes the previous
     * one before assigning the new one.
     */
    private var groupedSpendingSubscription: Disposable? = null

    /**
     * Assigned only in bindView; touching either before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private lateinit var timespan: Timespan

    fun bindView(view: View, timespan: Timespan) {
        this.view = view
        this.timespan = timespan

        // When logged out, view and timespan are still stored but no streams start, so later
        // groupBy calls still have a view to talk to.
        if (!userSession.isLoggedIn) {
            return
        }

        val currentUserId = userSession.currentUserId

        val activeTripSubscription = tripRepository.getActiveTrip(currentUserId).subscribe { trip ->
            if (!trip.isSet) {
                view.showNoExpensesYet()
                return@subscribe
            }
            // value is asserted non-null once isSet is true; locationsEnabled decides both the
            // country filter and the country spinner option.
            if (trip.value!!.locationsEnabled) {
                view.showCountriesFilter()
            } else {
                view.hideCountriesFilter()
            }
            // The traveler option appears only for shared trips, e.g. 2 travelers gives true and 1
            // gives false; a null travelers list throws here.
            val showGroupByPerson = trip.value.travelers!!.size > 1
            view.setGroupBySpinner(showGroupByPerson, trip.value.locationsEnabled)
        }
        subscriptions.add(activeTripSubscription)

        val transactionCountSubscription =
            tripRepository.getActiveTripWithTransactionsCopied(currentUserId, timespan)
                .observeOn(uiScheduler)
                .subscribe { tripWithTransactions: TripWithTransactions ->
                    val transactions = tripWithTransactions.transactions
                    // Empty state follows the number of transactions inside the chosen timespan,
                    // re-evaluated on every emission.
                    if (transactions.isEmpty()) {
                        view.showNoExpensesYet()
                    } else {
                        view.hideNoExpensesYet()
                    }
                }
        subscriptions.add(transactionCountSubscription)

        val premiumSubscription = purchasesHelper.hasPremiumAccess(ioScheduler)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({
                // Only premium users see the income filter; on an error it is only logged and the
                // filter's visibility stays unchanged.
                if (it) view.showIncomeFilter()
                else view.hideIncomeFilter()
            }, { e ->
                Timber.e(e, "Error while checking purchase.")
            })
        subscriptions.add(premiumSubscription)

        val dailyAverageSubscription = tripRepository.getActiveTrip(currentUserId).subscribe { trip ->
            if (trip.isSet) {
                // The insights are only ever shown here, never hidden, so they stay visible even
                // if the trip later becomes unset.
                view.showDailyAverageInsights()
            }
        }
        subscriptions.add(dailyAverageSubscription)

        // distinctUntilChanged drops emissions whose country code list equals the previous one, so
        // the dropdown is not reset needlessly; each code is paired with its name in the device's
        // default locale.
        val countriesSubscription = tripRepository.getCountriesInCurrentTrip(currentUserId, timespan)
            .distinctUntilChanged()
            .observeOn(uiScheduler)
            .subscribe({ countryCodes ->
                val countryNames = countryCodes.map { countryCode ->
                    DropDownElement(
                        countryCode,
                        Locale.getDefault().getCountryName(countryCode)
                    )
                }
                val arrayOfCountryNames = countryNames.toTypedArray()
                view.setFilterCountries(arrayOfCountryNames)
            }, { e ->
                Timber.e(e, "Error while checking purchase.")
            })
        subscriptions.add(countriesSubscription)

        // Starts with expenses across all countries, using the defaults rather than the stored
        // filter fields.
        setSpendingGroupedByCategory()
    }

    fun unbindView() {
        // An IllegalStateException from clearing is logged instead of propagating, so the three
        // disposals below still run.
        try {
            Timber.e("No. of subscriptions: ${subscriptions.size()}")
            subscriptions.clear()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
        meansOfPaymentSubscription?.dispose()
        paidBySubscription?.dispose()
        groupedSpendingSubscription?.dispose()
    }

    private fun setSpendingGroupedByCategory(onlyIncome: Boolean = false, countryCode: String? = null) {
        groupedSpendingSubscription?.dispose()
        // Groups with a total of zero or less are dropped before display; minor categories may be
        // sub-grouped.
        groupedSpendingSubscription = categoryRepository.getSpendingByCategoriesForActiveTrip(userSession.currentUserId, onlyIncome, countryCode, timespan)
            .observeOn(uiScheduler)
            .map { spendingGroups -> spendingGroups.filter { it.totalSpend > 0 } }
            .subscribe({ list -> setGroupedSpendings(list, true) }) { e -> Timber.e(e) }
    }

    private fun setSpendingGroupedByCountry(onlyIncome: Boolean) {
        groupedSpendingSubscription?.dispose()
        // Takes no country code, so the stored country filter has no effect on this grouping.
        groupedSpendingSubscription = categoryRepository.getSpendingByCountryForActiveTrip(userSession.currentUserId, onlyIncome, timespan)
            .map { spendingGroups -> spendingGroups.filter { it.totalSpend > 0 } }
            .subscribe({ list -> setGroupedSpendings(list, true) }) { e -> Timber.e(e) }
    }

    private fun setSpendingGroupedByPaymentMethod(onlyIncome: Boolean = false, countryCode: String? = null) {
        groupedSpendingSubscription?.dispose()
        // Payment-method groups are shown flat, with no minor sub-grouping.
        groupedSpendingSubscription = paymentMethodRepository.getSpendingByPaymentMethodForActiveTrip(userSession.currentUserId, onlyIncome, countryCode, timespan)
            .map { spendingGroups -> spendingGroups.filter { it.totalSpend > 0 } }
            .observeOn(uiScheduler)
            .subscribe({ list -> setGroupedSpendings(list, false) }) { e -> Timber.e(e) }
    }

    private fun setSpendingGroupedByUser(onlyIncome: Boolean, countryCode: String? = null) {
        groupedSpendingSubscription?.dispose()
        // switchMap cancels the inner stream on each new trip emission. A trip with more than one
        // traveler switches to per-user spending; otherwise an empty list is emitted, which ends
        // in the empty chart.
        groupedSpendingSubscription = tripRepository.getActiveTrip(userSession.currentUserId).toObservable()
            .switchMap { activeTrip ->
                if (activeTrip.isSet && activeTrip.value!!.travelers!!.size > 1) {
                    tripRepository.getActiveTrip(userSession.currentUserId).toObservable().switchMap {
                        categoryRepository.getSpendingByUserForActiveTrip(
                            userSession.currentUserId,
                            onlyIncome,
                            countryCode,
                            timespan
                        )
                    }
                } else {
                    tripRepository.getActiveTrip(userSession.currentUserId).toObservable()
                        .switchMap { Observable.just(emptyList<UserSpending>()) }
                }
            }
            .map { userSpendings -> userSpendings.map { it.toSpendingGroup(letterDrawableProvider) } }
            .observeOn(uiScheduler)
            .subscribe({ list -> setGroupedSpendings(list, false) }) { e -> Timber.e(e) }
    }

    private fun setGroupedSpendings(
        spendingList: List<SpendingGroup>,
        subGroupForMinors: Boolean
    ) {
        // An empty list gives a total of 0 and no loop passes, so majorSpendings stays empty and
        // the empty chart is shown.
        val totalSpend = spendingList.map { it.totalSpend }.sum()
        val minorSpendings = mutableListOf<SpendingGroup>()
        val majorSpendings = mutableListOf<SpendingGroup>()
        for (spendingGroup in spendingList) {
            // A group is major at a 5% share or more; e.g. totals 90, 6, 3, 1 (sum 100) give
            // majors 90 and 6 and minors 3 and 1. A non-empty list whose totals sum to 0 gives
            // 0f/0 = NaN, which fails the comparison, so every group becomes minor.
            if (spendingGroup.totalSpend.toFloat() / totalSpend >= 0.05f) {
                majorSpendings.add(spendingGroup)
            } else {
                minorSpendings.add(spendingGroup)
            }
        }
        if (majorSpendings.isEmpty()) {
            view.showEmptyChart()
        } else {
            view.hideEmptyChart()
        }
        // A single minor group is not worth sub-grouping, so it is appended to the major list
        // instead.
        if (minorSpendings.size > 1 && subGroupForMinors) {
            view.setGroupedSpendings(majorSpendings, minorSpendings)
        } else {
            val allSpendings = majorSpendings + minorSpendings
            view.setGroupedSpendings(allSpendings, emptyList())
        }
    }

    fun groupBy(groupBy: GroupBy) {
        // Clears any earlier upgrade prompt. The choice is stored before the premium check, so
        // filter changes re-trigger the check for the same grouping.
        view.hideUpgradeToGroupBy()
        this.groupBy = groupBy
        when (groupBy) {
            GroupBy.PAYMENT_METHOD -> {
                // If premium is denied, the previous grouping stream is not disposed and the chart
                // keeps its earlier data behind the upgrade prompt.
                subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({ hasPremiumAccess ->
                        if (hasPremiumAccess) {
                            setSpendingGroupedByPaymentMethod(filterByIncome, filterByCountry)
                        } else {
                            view.showUpgradeToGroupByPaymentMethod()
                        }
                    }, { e -> Timber.e(e, "Error while checking purchase.") }))
            }
            GroupBy.TRAVELER -> {
                val disposable = purchasesHelper.hasPremiumAccess(ioScheduler)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe({ hasPremiumAccess ->
                        if (hasPremiumAccess) {
                            setSpendingGroupedByUser(filterByIncome, filterByCountry)
                        } else {
                            view.showUpgradeToGroupByPerson()
                        }
                    }) { e ->
                        Timber.e(e, "Error while checking purchase.")
                    }
                subscriptions.add(disposable)
            }
            GroupBy.CATEGORY -> {
                setSpendingGroupedByCategory(filterByIncome, filterByCountry)
            }
            GroupBy.COUNTRY -> {
                setSpendingGroupedByCountry(filterByIncome)
            }
        }
    }

    fun filterByCountry(countryCode: String?) {
        // null means no country filter; the current grouping is rebuilt with the new value.
        this.filterByCountry = countryCode
        groupBy(groupBy)
    }

    fun filterByExpenseOrIncome(expenseOrIncome: ExpenseOrIncome) {
        // Any value other than INCOME selects expenses.
        filterByIncome = expenseOrIncome == ExpenseOrIncome.INCOME
        groupBy(groupBy)
    }

    fun onOverflowMenuItemClicked(item: OverflowMenuItem) {
        when (item) {
            OverflowMenuItem.CATEGORIES -> {
                // Category editing is premium-only; other users are sent to the subscription
                // screen instead.
                subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler).observeOn(uiScheduler)
                    .subscribe({ hasPremiumAccess ->
                        if (hasPremiumAccess) {
                            view.startEditCategoriesActivity()
                        } else {
                            view.startPremiumSubscriptionsActivity()
                        }
                    }) { e ->
                        Timber.e(e, "Error while talking to billing api")
                    })
            }
            OverflowMenuItem.TRAVELERS -> {
                // Does nothing if there is no active trip or it has no uid.
                tripRepository.getActiveTripSync(userSession.currentUserId)?.let {
                    it.uid?.let { tripId ->
                        view.startAddTravelerActivity(tripId)
                    }
                }
            }
            OverflowMenuItem.PAYMENT_METHODS -> {
                view.startPaymentMethodListActivity()
            }
        }
    }

    fun onGroupBySelected(groupBy: GroupBy) {
        this.groupBy(groupBy)
        // The grouping is applied first, then the selection is tracked.
        analytics.trackSelectedPieChartGrouping(groupBy)
    }

    /**
     * Screen contract that the presenter calls; show and hide pairs toggle the same element.
     */
    interface View {
        fun showDailyAverageInsights()
        fun hideDailyAverageInsights()
        fun showNoExpensesYet()
        fun hideNoExpensesYet()
        fun startAddTravelerActivity(tripId: String)
        fun startEditCategoriesActivity()
        fun startPaymentMethodListActivity()
        /**
         * The first flag comes from the traveler count and the second from the trip's
         * locationsEnabled.
         */
        fun setGroupBySpinner(
            showGroupByTravelerOption: Boolean,
            showCountryOption: Boolean
        )

        /**
         * minorSpendingGroups is empty unless at least two minor groups are sub-grouped.
         */
        fun setGroupedSpendings(
            spendingGroups: List<SpendingGroup>,
            minorSpendingGroups: List<SpendingGroup>
        )

        fun hideUpgradeToGroupBy()
        fun startPremiumSubscriptionsActivity()
        fun hideEmptyChart()
        fun showEmptyChart()
        fun showUpgradeToGroupByPaymentMethod()
        fun showUpgradeToGroupByPerson()
        fun setFilterCountries(elements: Array<DropDownElement>)
        fun showCountriesFilter()
        fun hideCountriesFilter()
        fun showIncomeFilter()
        fun hideIncomeFilter()
    }
}
