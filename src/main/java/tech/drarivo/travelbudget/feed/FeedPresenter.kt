/*
 * Drives a transaction feed screen for the signed-in user's active trip within one timespan.
 * bindView stores the view and timespan and, for a logged-in user, subscribes several repository
 * streams into one CompositeDisposable; each stream pushes results to the view: metrics
 * visibility, promo cards, per-day header totals, and the transaction list with its scroll anchor.
 * A separate Disposable tracks a Realm change listener on the latest transaction results and is
 * replaced whenever the list is re-emitted. unbindView releases both. Click handlers either
 * forward to the view or record that a card was seen, and any handler that touches view needs
 * bindView to have run first.
 */
package tech.drarivo.travelbudget.feed

import android.content.Intent

import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.util.Currency
import java.util.Date

import javax.inject.Inject

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TravelerRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.repositories.model.DailyTotals
import tech.drarivo.travelbudget.util.DateUtils

import timber.log.Timber

@PerView
class FeedPresenter @Inject constructor(private val tripRepository: TripRepository, private val userRepository: UserRepository, private val travelerRepository: TravelerRepository,
                                        private val transactionRepository: TransactionRepository, private val userSession: UserSession, private val analytics: Analytics,
                                        private val firebaseAuth: FirebaseAuth, private val preferences: Preferences,
                                        @param:UiScheduler private val uiScheduler: Scheduler) {
    /**
     * Removes the anchor listener from the most recently shown RealmResults; null until the
     * transaction stream first emits.
     */
    private var transactionsSubscription: Disposable? = null
    /**
     * Set only in bindView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private val subscriptions = CompositeDisposable()
    private var timespan: Timespan? = null
    /**
     * Updated by the active-trip stream and passed to the transaction details screen; stays null
     * until a set trip is emitted.
     */
    private var tripId: String? = null

    internal fun bindView(view: View, timespan: Timespan) {
        this.view = view
        this.timespan = timespan
        // View and timespan are still kept, but with no session no streams start, so the screen is
        // never populated.
        if (!userSession.isLoggedIn) {
            return
        }
        // A stored email equal to "anonymous" while Firebase holds a non-anonymous user means the
        // account was upgraded, so the email is synced. The rate card appears only when the
        // timespan covers the current moment.
        subscriptions.add(userRepository.getUserById(userSession.currentUserId).subscribe { user ->
            if ("anonymous" == user.email && firebaseAuth.currentUser != null && !firebaseAuth.currentUser!!.isAnonymous) {
                updateUserEmail(userSession.currentUserId, firebaseAuth.currentUser!!.email)
            }
            if (timespan.contains(Date()) && userSession.shouldSeeRateTheAppCard()) {
                view.showRateTheAppCard()
            }
        })

        // Runs for every emission, so the daily metrics follow the active-trip state while bound.
        subscriptions.add(tripRepository.hasActiveTrip(userSession.currentUserId).subscribe({ hasActiveTrip ->
            if (hasActiveTrip) {
                view.showDailyMetrics()
            } else {
                view.hideDailyMetrics()
            }
        }, { e -> Timber.e(e) }))

        // Unset values are filtered out, so tripId keeps its previous value when the active trip
        // is cleared.
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId)
                .filter { it.isSet }
                .map { it.value!! }
                .subscribe({ trip -> tripId = trip.uid }, { e -> Timber.e(e) }))

        // Both cards need an active trip and a timespan containing now. The share card also needs
        // the current user to own the trip, which is read synchronously here.
        subscriptions.add(tripRepository.hasActiveTrip(userSession.currentUserId)
                .filter { hasActiveTrip -> hasActiveTrip }
                .flatMap { _ -> userRepository.getUserById(userSession.currentUserId) }
                .subscribe({ user ->
                    if (timespan.contains(Date()) && userSession.shouldSeeConnectToGoogleCard()) {
                        view.showConnectGoogleCard()
                    }
                    if (timespan.contains(Date()) && userSession.shouldSeeShareTripCard()) {
                        if (tripRepository.getActiveTripSync(userSession.currentUserId)!!.isOwnedBy(user.uid!!)) {
                            view.showShareTripCard()
                        }
                    }
                }, { e -> Timber.e(e) }))

        // Only this stream is moved to uiScheduler before updating the view.
        subscriptions.add(tripRepository.getDailySpends(userSession.currentUserId, timespan)
                .observeOn(uiScheduler)
                .subscribe { dailySpendings ->
                    view.setHeaders(dailySpendings)
                    view.refreshListHeaders()
                })

        // firstOrError takes one snapshot of the trip's transactions; the live RealmResults then
        // keeps it current, and a new trip emission replaces it.
        subscriptions.add(tripRepository.getActiveTrip(userSession.currentUserId)
                .filter { it.isSet }
                .map { it.value }
                .flatMapSingle { trip ->
                    transactionRepository.getTransactionsInTimespan(trip!!.uid!!, timespan).firstOrError().map { transactionRealmResults -> Pair(trip, transactionRealmResults!!) }
                }
                .subscribe { (trip, transactions) ->
                    view.setTransactions(trip.homeCurrency, transactions, trip)
                    val (position, isToday) = calculateScrollAnchor(transactions)
                    view.setScrollPositionAnchor(position, isToday)
                    // false asks for a jump without animation when the list is (re)set.
                    view.resetScrollPosition(false)

                    // Detaching the previous listener first keeps a single listener, on the
                    // current results only.
                    transactionsSubscription?.dispose()
                    // Recomputes only the anchor on Realm changes, without moving the current
                    // scroll position.
                    val anchorListener = RealmChangeListener<RealmResults<Transaction>> { updatedTransactions ->
                        val (updatedPosition, updatedIsToday) = calculateScrollAnchor(updatedTransactions)
                        view.setScrollPositionAnchor(updatedPosition, updatedIsToday)
                    }
                    transactions.addChangeListener(anchorListener)
                    // fromAction runs its action at most once, so disposing it here and again in
                    // unbindView removes the listener just once.
                    transactionsSubscription = Disposables.fromAction { transactions.removeChangeListener(anchorListener) }
                    view.updateEmptyState()
                    view.refreshListHeaders()
                })
    }

    // Position of the first transaction that isn't in the future; (0, false) when no anchor is needed.
    fun calculateScrollAnchor(transactions: RealmResults<Transaction>): Pair<Int, Boolean> {
        // Example with list [tomorrow, yesterday, last week]: the last item is not in the future
        // and the first is not before now, so the loop returns (1, true). A list that ends with a
        // future date returns (0, false).
        if (transactions.isEmpty() || DateUtils.isInTheFuture(transactions.last()!!.datePaid)) {
            return Pair(0, false)
        }
        // When even the first item is past, the top of the list already starts at the past and
        // needs no anchor.
        if (transactions.first()!!.datePaid.before(Date()) && transactions.last()!!.datePaid.before(Date())) {
            return Pair(0, false)
        }
        for (i in transactions.indices) {
            if (!DateUtils.isInTheFuture(transactions[i]!!.datePaid)) {
                return Pair(i, true)
            }
        }
        return Pair(transactions.size, true)
    }

    /**
     * clear rather than dispose keeps the CompositeDisposable reusable, so a later bindView can
     * add to it again.
     */
    internal fun unbindView() {
        if (transactionsSubscription != null) {
            transactionsSubscription!!.dispose()
        }
        try {
            // Logs the subscription count at error level before clearing.
            Timber.e("No. of subscriptions: " + subscriptions.size().toString() + "")
            subscriptions.clear()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }

    }

    /**
     * Does nothing when there is no active trip or it has no uid.
     */
    internal fun onShareClicked() {
        val activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)
        if (activeTrip != null) {
            val tripId = activeTrip.uid
            if (tripId != null) {
                view.startAddTravelerActivity(tripId)
            }
        }
    }

    internal fun onCreateTripClicked() {
        view.startNewTripActivity()
    }

    /**
     * tripId may still be null if no active trip has been emitted yet.
     */
    internal fun onTransactionClicked(transactionId: String) {
        view.startTransactionDetailsActivity(transactionId, tripId)
    }

    internal fun onShareTripCardDismissed() {
        userRepository.setHasSeenShareTripCard(userSession.currentUserId)
    }

    /**
     * The card is hidden and marked seen before the store opens, so it stays gone on return.
     */
    internal fun onRateTheAppClicked() {
        view.hideRateTheAppCard()
        userRepository.setHasSeenRateTheAppCard(userSession.currentUserId)

        view.openAppInGooglePlay()

    }

    internal fun onRateTheAppCardDismissed() {
        view.hideRateTheAppCard()
        userRepository.setHasSeenRateTheAppCard(userSession.currentUserId)
    }

    internal fun onConnectGoogleClicked() {
        view.startConnectAccountActivity()
    }

    /**
     * Updates the user record first, then the traveler record via andThen. Errors are only logged,
     * and the disposable is not kept in subscriptions, so it outlives unbindView.
     */
    private fun updateUserEmail(uid: String, email: String?) {
        userRepository.updateUserEmail(uid, email)
                .andThen(travelerRepository.updateTravelerEmail(uid, email))
                .subscribe({}, { e ->
                    Timber.e(e, "Couldn't update email")
                })
    }

    /**
     * Unlike the other cards, this dismissal is saved as a date in local preferences.
     */
    internal fun onDismissGoogleConnect() {
        view.hideConnectGoogleCard()
        preferences.setLastSeenConnectToGoogleCard(Date())
    }

    fun onScrollToBeginningClicked() {
        view.resetScrollPosition(true)
    }

    /**
     * Screen contract that the presenter calls into; all calls in bindView's stream callbacks go
     * through it.
     */
    interface View {
        fun setTransactions(homeCurrency: Currency, transactions: RealmResults<Transaction>, trip: Trip)
        fun setHeaders(dailySpendings: Map<Long, DailyTotals>)
        fun startAddTravelerActivity(tripId: String)
        fun startNewTripActivity()
        fun hideDailyMetrics()
        fun showDailyMetrics()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun refreshListHeaders()
        fun showUnknownError()
        fun startTransactionDetailsActivity(uid: String, tripId: String?)
        fun showShareTripCard()
        fun showRateTheAppCard()
        fun hideRateTheAppCard()
        fun openAppInGooglePlay()
        fun updateEmptyState()
        /**
         * isToday is true only when an anchor was found; (0, false) means no anchor.
         */
        fun setScrollPositionAnchor(position: Int, isToday: Boolean)
        fun showConnectGoogleCard()
        fun hideConnectGoogleCard()
        fun startConnectAccountActivity()
        fun resetScrollPosition(smoothScroll: Boolean)
    }

    /**
     * Lets a screen receive activity results forwarded by an ActivityResultProvider.
     */
    interface OnActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface ActivityResultProvider {
        fun setOnActivityResultListener(listener: OnActivityResultListener)
    }
}
