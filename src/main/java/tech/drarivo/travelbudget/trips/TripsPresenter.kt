/*
 * Drives a trips list screen: it loads every trip with its transactions into a View and reacts to
 * taps by activating, editing, deleting or inviting to a trip, accepting a shared-trip invite, or
 * exporting a trip's transactions to CSV for premium users. Callbacks go back through the View
 * interface, and Rx work is collected in one CompositeDisposable that unbindView clears. Export
 * runs in two steps that share state: onExortTripClicked records the trip id and delimiter, and
 * the later onExportFileChosen call reads them. A view must be set first, by bindView,
 * onTripShared or onInvalidInvite, because every handler calls it.
 */
package tech.drarivo.travelbudget.trips

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.NumberFormat
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.images.DeleteImageWorker
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TravelerRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.sync.SyncApiService
import timber.log.Timber

@PerView
class TripsPresenter @Inject constructor(
        private val tripRepository: TripRepository,
        private val userRepository: UserRepository,
        private val travelerRepository: TravelerRepository,
        val userSession: UserSession,
        val analytics: Analytics,
        val transactionRepository: TransactionRepository,
        val syncApiService: SyncApiService,
        private val purchasesHelper: PurchasesHelper,
        private val jsonImportExportHelper: JsonImportExportHelper,
        @UiScheduler val uiScheduler: Scheduler,
        @IoScheduler val ioScheduler: Scheduler
) {

    /**
     * Set by bindView, onTripShared or onInvalidInvite; calling any handler that uses the view
     * before one of these throws UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    /**
     * Written by onExortTripClicked and read by onExportFileChosen; while it is null, the
     * file-chosen step does nothing.
     */
    private var exportTripId: String? = null

    /**
     * Kept apart from the composite so that loadTrips can dispose the previous trips stream before
     * starting a new one, leaving only one stream calling setTrips.
     */
    private var tripsSubscription: Disposable? = null
    /**
     * Cleared rather than disposed in unbindView, so the same container can hold new subscriptions
     * after a later bindView.
     */
    val subscriptions = CompositeDisposable()
    /**
     * Field separator passed to the CSV writer; it starts as a comma and is replaced only through
     * the delimiter dialog callback.
     */
    var delimiter = ','

    /**
     * Taken from the default locale's currency format, so a comma-decimal locale yields ','; the
     * cast assumes that instance is a DecimalFormat.
     */
    private val decimalSeparator: Char = (NumberFormat.getCurrencyInstance() as DecimalFormat).decimalFormatSymbols.decimalSeparator

    interface View {
        fun setTrips(trips: List<TripWithTransactions>)
        fun navigateBackToFeed()
        fun showConfirmDeleteTripDialog(onConfirmDeleteTripListener: OnConfirmDeleteTripListener)
        fun openEditTripActivity(tripId: String)
        fun startNewTripActivity()
        fun openExportToCsvFileChooser()
        fun startAddTravelerActivity(tripId: String)
        fun showUpgradePremium()
        fun showEmptyTripError()
        fun showOutdatedInviteError()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showUnknownError()
        fun showNeedToConnectAccountDialog()
        fun showTripsSharedDialog(tripName: String?, userEmail: String?)
        fun showDeletingSharedTripError()
        fun showSharingTimeoutError()
        fun openDelimiterDialog(onDelimiterChosen: (delimiter: Char) -> Unit)
    }

    /**
     * The view is stored even for a logged-out user, but trips are loaded only once the session
     * reports a login.
     */
    fun bindView(view: TripsPresenter.View) {
        this.view = view
        val isLoggedIn = userSession.isLoggedIn
        if (!isLoggedIn) {
            return
        }
        loadTrips()
    }

    private fun loadTrips() {
        tripsSubscription?.dispose()
        tripsSubscription = tripRepository.getAllTripsWithTransactions()
                .subscribe({ trips ->
                    view.setTrips(trips)
                })
        // Also registered in the composite so that unbindView stops the trips stream.
        subscriptions.add(tripsSubscription!!)
    }

    fun unbindView() {
        subscriptions.clear()
    }

    fun onTripClicked(trip: Trip) {
        // Throws if the trip has no uid; after marking it active for the current user, the screen
        // returns to the feed.
        tripRepository.markAsActive(trip.uid!!, userSession.currentUserId)
        view.navigateBackToFeed()
    }

    fun onAddTripClicked() {
        view.startNewTripActivity()
    }

    /**
     * Anonymous users are stopped before any work and asked to connect an account; otherwise the
     * access-id sync and the trip lookup run as two independent streams.
     */
    fun onTripShared(view: View, accessId: String, userId: String, tripId: String) {
        this.view = view
        if (userSession.isAnonymous) {
            view.showNeedToConnectAccountDialog()
            return
        }

        userRepository.setHasSeenShareTripCard(userSession.currentUserId)
        analytics.trackAcceptedInvite(userId, tripId)

        // Registers the invite's access id for the current user on the IO scheduler; success needs
        // no UI, and failure shows a generic error.
        subscriptions.add(
                userSession.addAccessIdAndSync(accessId, userSession.currentUserId)
                        .subscribeOn(ioScheduler)
                        .observeOn(uiScheduler)
                        .subscribe({}, { error ->
                    Timber.e(error)
                    view.showUnknownError()
                })
        )
        // The loading dialog hides on the first emitted trip, and firstOrError turns an empty
        // stream into an error; doOnError hides the dialog on that path too.
        subscriptions.add(
                tripRepository.getTripById(tripId)
                        .doOnSubscribe { view.showLoadingDialog() }
                        .doOnNext { view.hideLoadingDialog() }
                        .firstOrError()
                        .doOnError { view.hideLoadingDialog() }
                        .subscribe({ trip: Trip ->
                            val traveler = travelerRepository.getTravelerByUserIdSync(userId)
                            // Restarts the trips stream so the newly shared trip shows up in the
                            // list.
                            loadTrips()

                            tripRepository.markAsActive(tripId, userSession.currentUserId)
                            tripRepository.addTravelerToTrip(userSession.currentUserId, tripId)

                            view.showTripsSharedDialog(trip.name, traveler!!.email)
                        }, { error ->
                    Timber.e(error)
                    view.showUnknownError()
                })
        )
    }

    fun onEditTripClicked(tripId: String) {
        view.openEditTripActivity(tripId)
    }

    fun onDeleteTripClicked(tripId: String) {
        view.showConfirmDeleteTripDialog(object : OnConfirmDeleteTripListener {
            override fun onConfirmDeleteTripClicked() {
                val trip = tripRepository.getTripSync(tripId)!!
                // Owners delete the transactions, the trip and any stored image; other users only
                // drop their own access to the shared trip.
                if (trip.isOwnedBy(userSession.currentUserId)) {
                    transactionRepository.deleteAllByTrip(tripId)
                    tripRepository.delete(tripId, userSession.currentUserId)
                    if (trip.imageUrl != null) {
                        // Image removal is handed to a scheduled worker, keyed by the user id and
                        // the image URL.
                        val scheduler = DeleteImageWorker.DefaultScheduler()
                        scheduler.schedule(userSession.currentUserId, trip.imageUrl!!)
                    }
                } else {
                    // Removes this user's access id on the server first; local copies are deleted
                    // without sync only after that succeeds, so a failure leaves local data in
                    // place and shows an error.
                    subscriptions.add(
                            syncApiService.deleteAccessId(userSession.currentUserId, trip.accessId!!)
                                    .subscribeOn(ioScheduler)
                                    .observeOn(uiScheduler)
                                    .doOnSubscribe { view.showLoadingDialog() }
                                    .doOnTerminate { view.hideLoadingDialog() }
                                    .subscribe({
                                        tripRepository.deleteWithoutSync(tripId, userSession.currentUserId)
                                        transactionRepository.deleteAllByTripWithoutSync(tripId)
                                    }, {
                                        view.showDeletingSharedTripError()
                                    }))
                }
            }
        })
    }

    fun onActivateTripClicked(tripId: String) {
        tripRepository.markAsActive(tripId, userSession.currentUserId)
    }

    fun onInvalidInvite(view: View) {
        this.view = view
        view.showOutdatedInviteError()
    }

    /**
     * True when the locale writes decimals with a comma, for example 12,50, where a comma
     * delimiter would collide with amount values.
     */
    internal fun shouldAskForDelimiter(): Boolean {
        return decimalSeparator == ','
    }

    fun onExortTripClicked(tripId: String) {
        exportTripId = tripId
        // Premium access is checked off the UI thread; the result is handled on the UI scheduler.
        purchasesHelper.hasPremiumAccess(ioScheduler)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe({ hasPremiumAccess ->
                    if (hasPremiumAccess) {
                        analytics.trackExportCsv()
                        // When a delimiter is needed, the file chooser opens only after the user
                        // picks one, and the choice is stored in delimiter.
                        if (shouldAskForDelimiter()) {
                            view.openDelimiterDialog { c ->
                                delimiter = c
                                view.openExportToCsvFileChooser()
                            }
                        } else {
                            view.openExportToCsvFileChooser()
                        }
                    } else {
                        analytics.trackTriedToExportCsv()
                        view.showUpgradePremium()
                    }
                }, { Timber.e(it, "Error while checking purchase.") })

    }

    fun onExportFileChosen(fileOutputStream: FileOutputStream) {
        // Returns silently if no export was started or the recorded trip no longer exists.
        if (exportTripId == null) return
        val trip = tripRepository.getTripSync(exportTripId!!) ?: return

        val subscription = transactionRepository.getTransactionsCopiedFromRealm(trip)
                .subscribe({ transactions ->
                    if (transactions.isEmpty()) {
                        // Nothing is written for a trip with no transactions.
                        view.showEmptyTripError()
                    } else {
                        try {
                            // Writes the transactions with the current delimiter; an IOException
                            // is logged and reported as an unknown error instead of being
                            // rethrown.
                            jsonImportExportHelper.writeTransactionsToCsvFile(transactions, fileOutputStream, delimiter)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            view.showUnknownError()
                        }

                    }
                })
        subscriptions.add(subscription)
    }

    fun onInviteToTripClicked(tripId: String) {
        view.startAddTravelerActivity(tripId)
    }

    /**
     * Passed to showConfirmDeleteTripDialog; its callback runs the deletion only after the user
     * confirms.
     */
    interface OnConfirmDeleteTripListener {
        fun onConfirmDeleteTripClicked()
    }
}
