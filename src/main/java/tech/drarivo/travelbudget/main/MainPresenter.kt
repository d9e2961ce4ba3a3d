/*
 * Drives the main screen: once bound, it opens several Rx streams keyed on the logged-in user that
 * update the view with the active trip's title, the grouping timespans, the balance, ads, the
 * upsell dialog and the offer countdown. All streams go into one CompositeDisposable, so
 * unbindView must be called to stop them. bindView must run before any handler, because the
 * handlers use the lateinit view. Import and export read the active trip synchronously and move
 * transactions between it and a JSON stream. The chosen timespan is kept in a field, so a new
 * timespan list can keep the selection.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.monthsBetween
import tech.drarivo.travelbudget.common.extension.nextMonth
import tech.drarivo.travelbudget.common.extension.nextWeek
import tech.drarivo.travelbudget.common.extension.nextYear
import tech.drarivo.travelbudget.common.extension.toMonthTimespan
import tech.drarivo.travelbudget.common.extension.toWeekTimespan
import tech.drarivo.travelbudget.common.extension.toYearTimespan
import tech.drarivo.travelbudget.common.extension.weeksBetween
import tech.drarivo.travelbudget.common.extension.yearsBetween
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.CountryRepository
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.util.DateUtils
import timber.log.Timber

@PerView
class MainPresenter @Inject
constructor(private val tripRepository: TripRepository,
            internal val userRepository: UserRepository,
            private val transactionRepository: TransactionRepository,
            internal val userSession: UserSession,
            private val jsonImportExportHelper: JsonImportExportHelper,
            internal val analytics: Analytics,
            internal val purchasesHelper: PurchasesHelper,
            private val countryRepository: CountryRepository,
            private val categoryRepository: CategoryRepository,
            internal val remoteConfig: RemoteConfig,
            @UiScheduler private val uiScheduler: Scheduler,
            @IoScheduler internal val ioScheduler: Scheduler) {

    // Set by bindView. Every handler below dereferences it, so calling one before bindView throws
    // UninitializedPropertyAccessException.
    internal lateinit var view: View
    // Holds every subscription started here. clear() in unbindView disposes them but leaves the
    // container usable for a later bindView.
    private val subscriptions = CompositeDisposable()
    // The selected timespan. It is null until the grouping stream first picks one, and each new
    // timespan list is checked against it so the selection can be kept.
    private var timespan: Timespan? = null

    // Size of the timespan tabs. The view emits it through grouping, and MONTH is assumed until
    // the first emission.
    enum class Grouping {
        WEEK, MONTH, YEAR, ALL_TIME
    }

    interface View {

        /**
         * Emits the user's grouping choice; bindView pairs each value with the latest transaction
         * list.
         */
        val grouping: Observable<Grouping>

        fun isFeedSelected(): Boolean

        fun hideAddTransactionButton()

        fun showAddTransactionButton()

        fun startTripsActivity()

        fun startSignOnboardingActivity()

        fun startNewTripActivity()

        /**
         * Receives the selectable timespans, the one to highlight (which may be null) and a
         * callback that sends a tap back into setTimespan.
         */
        fun setAvailableGroupingTimespans(timeSpans: List<Timespan>, selectedTimeSpan: Timespan?, onTimeSpanSelected: (Timespan) -> Unit)

        fun setTimespan(timespan: Timespan)

        fun startCreateTransactionActivity()

        fun showSubscriptionUpsellDialog()

        fun showNoAccountYetView()

        fun hideNoAccountYetView()

        fun setAppNameAsTitle()

        fun setTripName(name: String?)

        fun showEmptyTripError()

        fun hideLoadingDialog()

        fun showLoadingDialog()

        fun openExportToJsonFileChooser()

        fun openImportFileChooser()

        fun showGroupingTabs()

        fun hideGroupingTabs()

        fun setAccountBalance(accountBalance: CurrencyAmount)

        fun hideBalance()

        fun showBalance()

        fun showBottomNavigation(shouldShowMap: Boolean)

        fun hideUpsellDialog()

        fun hideBottomNavigation()

        fun showUpsellDialog(price: String)

        fun showAd()

        fun hideAd()

        fun showCountdown()

        fun hideCountdown()

        fun setCountdown(countdown: String)

        fun showUpgradePremium()

        fun showUnknownError()
    }

    // If no user is logged in, this only stores the view and starts onboarding, and no stream is
    // opened. Otherwise the analytics user properties are updated first, then all the streams
    // below start.
    fun bindView(view: View) {
        this.view = view

        if (!userSession.isLoggedIn) {
            Timber.d("No user logged in")
            view.startSignOnboardingActivity()
            return
        }

        analytics.updateUserProperties(userSession.currentUserId)

        analytics.trackAppliedSubscriptionTiers(remoteConfig.shouldApplySubscriptionTiers)

        // Each emission of the active-trip wrapper switches the title and the trip-dependent parts
        // of the screen. The add button appears only if the feed tab is current, as in
        // onFeedSelected.
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId).subscribe { maybe ->
            if (maybe.isSet) {
                // The trip name is trimmed; a null name stays null.
                view.setTripName(maybe.value!!.name?.trim())
                view.hideNoAccountYetView()
                view.showGroupingTabs()
                if (view.isFeedSelected()) {
                    view.showAddTransactionButton()
                }
                // The bottom bar is shown with the map entry following the trip's locationsEnabled
                // flag.
                view.showBottomNavigation(maybe.value!!.locationsEnabled)
            } else {
                view.setAppNameAsTitle()
                view.hideAddTransactionButton()
                view.showNoAccountYetView()
                view.hideGroupingTabs()
                view.hideBottomNavigation()
            }
        })

        // The country and category refreshes run on the IO scheduler. Failures are only logged, so
        // the rest of the screen still binds.
        subscriptions.add(countryRepository.updateCountriesIfNecessary()
                .subscribeOn(ioScheduler)
                .subscribe(
                        {},
                        { throwable -> Timber.e(throwable, "Error while updating countries") }
                ))

        subscriptions.add(categoryRepository.resetCategoriesIfOutdated()
                .subscribeOn(ioScheduler)
                .subscribe(
                        {},
                        { throwable -> Timber.e(throwable, "Error while updating categories") }
                ))

        // Without an active trip, the first existing trip is made active again
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId)
                .filter { trip -> !trip.isSet }
                .switchMap { ignored -> tripRepository.getAllTrips() }
                .map { it.toList() }
                .first(emptyList())
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .subscribe(
                        { trip ->
                            analytics.trackReactivatedTrip()
                            // first(emptyList()) takes only the first trip list after the first
                            // no-active-trip emission, so at most one trip is reactivated per
                            // bind. An empty list ends the chain without any call.
                            tripRepository.markAsActive(trip.uid!!, userSession.currentUserId)
                        },
                        { throwable -> Timber.e(throwable, "Error when marking a trip as active") }
                ))

        // For each user emission, premium access is checked on IO and paired with the user.
        // Without premium, the ad is shown. If the session says the upsell is due, the view is
        // tracked, today's date is stored, the offer countdown is restarted and the dialog opens.
        // The paired User is not read; the decision comes from userSession.
        subscriptions.add(userRepository.user
                .subscribeOn(uiScheduler)
                .flatMapSingle { user ->
                    purchasesHelper.hasPremiumAccess(ioScheduler)
                            .map { hasPurchased -> Pair(user, hasPurchased) }
                }
                .observeOn(uiScheduler)
                .subscribe(
                        { pair ->
                            val hasPurchase = pair.second

                            if (!hasPurchase) {
                                view.showAd()

                                if (userSession.shouldSeeUpsellDialog()) {
                                    analytics.trackViewedUpsellDialog()
                                    userRepository.setHasLastSeenUpsellDialog(userSession.currentUserId, Date())
                                    userSession.resetOfferCountdown()
                                    view.showSubscriptionUpsellDialog()
                                }
                            }
                        },
                        { throwable -> Timber.e(throwable, "Error while checking purchase.") }
                ))

        // Without premium access, the offer countdown ticks on the view while the user is eligible.
        subscriptions.add(purchasesHelper.hasPremiumAccess(uiScheduler)
                .doOnSuccess(PremiumCountdownConsumer(this, view))
                .flatMapObservable(CountdownIntervalFunction(this))
                .observeOn(uiScheduler)
                .subscribe(CountdownConsumer(this, view), PurchaseErrorConsumer))

        // The trip id is deduplicated, so only a switch of trip reloads its non-recurring
        // transactions. Each transaction list is paired with every grouping the view emits,
        // starting with MONTH, and is mapped to the list of selectable timespans.
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId)
                .filter { it.isSet }
                .map { it.value!!.uid!! }
                .distinctUntilChanged()
                .switchMap { tripId ->
                    transactionRepository.getNonRecurringTransactions(tripId)
                }
                .toObservable()
                .switchMap { transactions ->
                    view.grouping
                            .map { grouping -> Pair(grouping, transactions) }
                            .startWith(Pair(Grouping.MONTH, transactions))
                }
                .map<List<Timespan>> { (grouping, results) ->

                    return@map if (results.isEmpty()) {
                        // With no transactions, the list is the period containing today plus the
                        // next one. For example, MONTH gives the current month and the following
                        // month, while ALL_TIME gives the single all-time entry.
                        when (grouping) {
                            Grouping.WEEK -> listOf(Date().toWeekTimespan(), Date().nextWeek())
                            Grouping.MONTH -> listOf(Date().toMonthTimespan(), Date().nextMonth())
                            Grouping.YEAR -> listOf(Date().toYearTimespan(), Date().nextYear())
                            Grouping.ALL_TIME -> listOf(Timespan.allTime)

                        }
                    } else {
                        // The first and last transactions give the date range. A null last
                        // datePaid falls back to now, and a null first datePaid falls back to
                        // lastDate.
                        val lastDate = results.last()?.datePaid ?: Date()
                        val earliestDate = results.first()?.datePaid ?: lastDate

                        // firstDate comes from DateUtils.latest over the earliest payment and now.
                        // The between helpers then span the periods from it to lastDate.
                        val firstDate = DateUtils.latest(earliestDate, Date())

                        val groupingTimespans: List<Timespan>
                        val nextTimespan: Timespan
                        when (grouping) {
                            Grouping.WEEK -> {
                                groupingTimespans = lastDate.weeksBetween(firstDate)
                                nextTimespan = Date().nextWeek()
                            }
                            Grouping.MONTH -> {
                                groupingTimespans = lastDate.monthsBetween(firstDate)
                                nextTimespan = Date().nextMonth()
                            }
                            Grouping.YEAR -> {
                                groupingTimespans = lastDate.yearsBetween(firstDate)
                                nextTimespan = Date().nextYear()
                            }
                            Grouping.ALL_TIME -> {
                                groupingTimespans = listOf(Timespan.allTime)
                                nextTimespan = Timespan.allTime
                            }
                        }

                        // The next period is always offered, and it is appended only if the
                        // computed range does not already hold it. For ALL_TIME, both values are
                        // Timespan.allTime, so the list stays at one entry.
                        if (groupingTimespans.contains(nextTimespan)) {
                            groupingTimespans
                        } else {
                            groupingTimespans + nextTimespan
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribe { groupingTimespans ->
                    // Keep the current selection if still available, otherwise select the timespan containing today
                    val timespanToSelect = timespan?.takeIf { groupingTimespans.contains(it) }
                            ?: groupingTimespans.firstOrNull { it.contains(Date()) }

                    // The callback routes a tap in the view through setTimespan, which updates
                    // both the field and the view.
                    view.setAvailableGroupingTimespans(groupingTimespans, timespanToSelect, { this.setTimespan(it) })

                    // setTimespan runs only when the selection changes to a non-null value. If no
                    // timespan contains today and the old one is gone, the field becomes null and
                    // setTimespan is not called.
                    if (timespanToSelect != timespan && timespanToSelect != null) {
                        setTimespan(timespanToSelect)
                    }

                    // Assigned even when null, so the next list does not try to keep a timespan
                    // that has disappeared.
                    timespan = timespanToSelect
                })

        // The balance is requested again, with the date of the change, whenever the active trip or
        // its entries change. The user id is read at bind time, as the streams above read it.
        val userId = userSession.currentUserId
        // switchMap with take(1) computes one balance per change and drops an unfinished request
        // when a newer change arrives.
        subscriptions.add(tripRepository.observeActiveTripAndTransactions(userId)
                .toObservable()
                .switchMap { tripRepository.getBalanceOfActiveTrip(userId, Date()).take(1) }
                .observeOn(uiScheduler)
                .subscribe {
                    // An unset balance hides the balance area instead of showing an amount.
                    if (it.isSet) {
                        view.showBalance()
                        view.setAccountBalance(it.value!!)
                    } else {
                        view.hideBalance()
                    }
                })
    }

    // Disposes every stream from bindView, onExportFileChosen and onFeedSelected; the view
    // reference stays assigned.
    fun unbindView() {
        subscriptions.clear()
    }

    fun onAddTransactionClicked() {
        view.startCreateTransactionActivity()
    }

    fun onTitleClicked() {
        view.startTripsActivity()
    }

    fun onImportClicked() {
        view.openImportFileChooser()
    }

    fun onExportJsonClicked() {
        view.openExportToJsonFileChooser()
    }

    // The active trip is read synchronously before parsing starts. Parsing runs on IO, with the
    // loading dialog shown from subscribe until the stream terminates. Parse errors are only
    // logged.
    fun onImportFileChosen(inputStream: InputStream) {
        val activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)
        jsonImportExportHelper.readTransactionsFromJsonFile(inputStream)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe { view.showLoadingDialog() }
                .doOnTerminate { view.hideLoadingDialog() }
                .subscribe(
                        { transactions ->
                            for (transaction in transactions) {
                                // Each imported transaction is detached from its trip object and
                                // takes the active trip's id, access id and first traveler. With
                                // no active trip, these fields become null.
                                transaction.trip = null
                                transaction.tripId = activeTrip?.uid
                                transaction.accessId = activeTrip?.accessId

                                transaction.traveler = activeTrip?.travelers?.first()
                            }
                            // All rewritten transactions are added in one call.
                            transactionRepository.addTransactions(transactions)
                        },
                        { throwable -> Timber.e(throwable) }
                )
    }

    // Export runs only when an active trip exists; with none, nothing happens and the view gets no
    // message. A trip with no transactions shows an error instead of writing.
    fun onExportFileChosen(fileOutputStream: FileOutputStream) {
        val activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)

        if (activeTrip != null) {
            subscriptions.add(transactionRepository.getTransactionsCopiedFromRealm(activeTrip)
                    .subscribe { transactions ->
                        if (transactions.isEmpty()) {
                            view.showEmptyTripError()
                        } else {
                            // A write failure is printed and reported to the view.
                            try {
                                // An IOException is printed and reported to the view; other
                                // exceptions are not caught here.
                                jsonImportExportHelper.writeTransactionsToJsonFile(transactions, fileOutputStream)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                view.showUnknownError()
                            }

                        }
                    })
        }
    }

    // take(1) ends the subscription at the first set trip. If no trip is set, it stays pending
    // until one appears or until unbindView.
    fun onFeedSelected() {
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId)
                .filter { it.isSet }
                .take(1)
                .subscribe { view.showAddTransactionButton() })
    }

    fun onStatsSelected() {
        view.hideAddTransactionButton()
    }

    fun onMapSelected() {
        view.hideAddTransactionButton()
    }

    // Called both by the grouping stream and by the view's selection callback. Keeping the field
    // in sync lets the next timespan list keep this choice.
    fun setTimespan(timespan: Timespan) {
        this.timespan = timespan
        view.setTimespan(timespan)
    }

    fun onCreateAccountClicked() {
        view.startNewTripActivity()
    }
}
