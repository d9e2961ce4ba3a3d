/*
 * Drives a currency-picker screen. bindView loads the user's active trip, and its home currency
 * (or "USD") becomes the source for every rate query. Each search-term edit replaces the streams
 * that feed the view mid-market rates and, when the view enables custom rates, the user's own
 * rates. Adding a currency first checks premium access off the UI thread. All subscriptions live
 * in one CompositeDisposable, and bindView must run before any search or add call because they
 * read the lateinit view.
 */
package tech.drarivo.travelbudget.select_currency

import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository

@PerView
class SelectCurrencyPresenter @Inject
constructor(private val fxRepository: FxRepository,
            private val transactionRepository: TransactionRepository,
            private val tripRepository: TripRepository,
            private val userSession: UserSession,
            private val preferences: Preferences,
            private val purchasesHelper: PurchasesHelper,
            @UiScheduler private val uiScheduler: Scheduler,
            @IoScheduler private val ioScheduler: Scheduler) {

    private val subscriptions = CompositeDisposable()

    private lateinit var view: View
    private var activeTrip: Trip? = null

    // Falls back to "USD" when there is no active trip or the trip has no home currency code.
    private val homeCurrency: String
        get() = activeTrip?.homeCurrencyCode ?: "USD"

    // Rates for currencies used in the latest transactions come first, followed by all rates.
    private fun getSortedCurrencies(sourceCurrency: String): Flowable<List<ConversionRate>> {
        // switchMap drops the pending transaction lookup whenever a new rate list arrives, and
        // share lets several subscribers reuse one upstream.
        return fxRepository.getAllRates(sourceCurrency).switchMap { allRates ->
            activeTrip?.let { trip ->
                transactionRepository.getLatestTransactions(trip, 30).map { transactions ->
                    val latestCurrencies = transactions.map { it.currencyCode }.distinct()
                    // Recent rates keep the order of allRates, not recency. For example, if the
                    // last 30 transactions used JPY then EUR, the list starts with those two rates
                    // and is followed by the full list, which still contains them.
                    allRates.filter { it.targetCurrencyCode in latestCurrencies } + allRates
                }
            } ?: Flowable.just(allRates)
        }.share()
    }

    fun bindView(view: View) {
        this.view = view
        // Loaded synchronously before the first query because homeCurrency depends on it.
        this.activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)

        // An empty term selects the unfiltered, recent-first lists.
        onSearchTermEdited("")

        if (!view.showCustomRates) {
            view.hideAddCurrencyButton()
        }
    }

    fun unbindView() {
        // Uses clear rather than dispose, so the same presenter can be bound again.
        subscriptions.clear()
    }

    fun onDeleteFxRateClicked(uid: String) {
        fxRepository.deleteRate(uid)
    }

    fun onSearchTermEdited(searchTerm: String) {
        // Disposes the previous search's streams so only the latest term updates the view. This
        // also cancels an in-flight premium check.
        subscriptions.clear()
        if (searchTerm.isNotEmpty()) {
            subscriptions.add(
                    fxRepository.getFilteredRates(searchTerm, homeCurrency).subscribe {
                        view.setMidMarketFxRates(it)
                    }
            )

            if (view.showCustomRates) {
                subscriptions.add(
                        fxRepository.getFilteredUserRates(homeCurrency, searchTerm).subscribe {
                            view.setUserFxRates(it)
                        }
                )
            }
        } else {
            subscriptions.add(
                    getSortedCurrencies(homeCurrency).subscribe {
                        view.setMidMarketFxRates(it)
                    }
            )
            if (view.showCustomRates) {
                subscriptions.add(
                        fxRepository.getUserRates(homeCurrency).subscribe {
                            view.setUserFxRates(it)
                            // Each emission re-evaluates the card. It is hidden once any user rate
                            // exists. Otherwise it is shown only until the user dismisses it,
                            // which sets the preference.
                            if (it.isNotEmpty()) {
                                view.hideExplanationCard()
                            } else if (!preferences.getHasSeenCustomFxRatesHint()) {
                                view.showExplanationCard {
                                    preferences.setHasSeenCustomFxRatesHint(true)
                                }
                            }
                        }
                )
            }
        }
    }

    fun onAddCurrencyClicked() {
        // Added to the shared composite, so a later search edit or unbindView cancels this check
        // before it navigates.
        subscriptions.add(
                purchasesHelper.hasPremiumAccess(ioScheduler)
                        .subscribeOn(ioScheduler)
                        .observeOn(uiScheduler)
                        .subscribe({ isPremium ->
                            if (isPremium) {
                                view.startCurrencyActivity()
                            } else {
                                view.startUpgradeToPremiumActivity()
                            }
                        }, { e ->
                            Timber.e(e, "Error while checking purchase.")
                        })
        )
    }

    // Implemented by the screen. showCustomRates is read at bind time and on every search.
    interface View {
        fun startUpgradeToPremiumActivity()

        fun startCurrencyActivity()

        fun setMidMarketFxRates(midMarketRates: List<ConversionRate>)

        fun setUserFxRates(userRates: List<Pair<String, ConversionRate>>)

        fun hideAddCurrencyButton()

        val showCustomRates: Boolean

        fun showExplanationCard(onDismissed: () -> Unit)

        fun hideExplanationCard()
    }
}
