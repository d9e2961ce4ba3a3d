/*
 * Drives a screen for creating a new trip or editing an existing one, turning the view's text
 * fields, chosen currency and uploaded image into a trip saved through the repository. One of the
 * two bindView overloads must run first: the one without an id sets up create mode, and the one
 * with a trip id loads that trip into the view and sets up update mode. Currency selection and
 * image uploads change shared presenter state, which is read when the create or update button is
 * clicked. unbindView cancels open subscriptions and schedules deletion work for every image URL
 * the presenter still holds.
 */
package tech.drarivo.travelbudget.trip

import android.content.ContentResolver
import android.net.Uri

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import java.util.Currency
import java.util.UUID

import javax.inject.Inject

import okhttp3.MediaType

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.getFractionDigits
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.images.DeleteImageWorker
import tech.drarivo.travelbudget.images.ImageService
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.toCurrencyAmount
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.getDeviceDefaultCurrency

import timber.log.Timber

@PerView
class NewTripPresenter @Inject constructor(
    private val tripRepository: TripRepository,
    private val userSession: UserSession,
    private val analytics: Analytics,
    private val imageService: ImageService,
    @UiScheduler private val uiScheduler: Scheduler,
    @IoScheduler private val ioScheduler: Scheduler
) {

    interface View {
        var name: String
        fun setBudget(budget: String)
        val budget: String
        val initialBalance: String
        var locationsEnabled: Boolean
        fun showEmptyNameError()
        fun close()
        fun setSelectedCurrency(currency: Currency)
        fun setMaxDecimalPlaces(decimalPlaces: Int)
        fun startSelectCurrencyActivity()
        fun setInitialBalance(balance: String)
        fun showCreateTripButton()
        fun showUpdateTripButton()
        fun showRandomImage(tripName: String)
        fun openImageChooserOrAskForPermission()
        fun setImageUrl(url: String, uri: Uri? = null)
        fun showImageLoading()
        fun hideImageLoading()
        fun showConnectionError()
        fun showUnknownError()
    }

    /**
     * Assigned only by bindView, so every handler and getter below fails if called before a
     * bindView overload.
     */
    private lateinit var view: View
    private val subscriptions = CompositeDisposable()
    /**
     * Starts as the device currency and is replaced by the edited trip's currency or by the user's
     * selection; the entered amounts are parsed in this currency at submit time.
     */
    private var homeCurrency: Currency = getDeviceDefaultCurrency()
    /** Set only when editing an existing trip. */
    private var tripId: String? = null
    /** Image URL that is set on the view. */
    private var imageUrl: String? = null
    /** Images that have been uploaded but are not used anymore. */
    private val obsoleteImages = mutableListOf<String>()

    fun bindView(view: View) {
        this.view = view
        view.setSelectedCurrency(homeCurrency)
        view.setMaxDecimalPlaces(homeCurrency.getFractionDigits())
        view.showCreateTripButton()
    }

    /** Binds the view to the presenter with tripId. The trip will be edited when it is submitted. */
    fun bindView(view: View, tripId: String) {
        this.view = view
        this.tripId = tripId
        // The lambda runs on each emission, so every emitted trip overwrites the fields again,
        // including any edits the user already made.
        val tripSubscription = tripRepository.getTripById(tripId)
            .subscribe { trip ->
                view.name = trip.name!!
                view.setBudget(trip.budgetAmount?.decimalString.orEmpty())
                view.setInitialBalance(trip.initialBalanceAmount?.decimalString.orEmpty())
                view.locationsEnabled = trip.locationsEnabled
                homeCurrency = trip.homeCurrency
                view.setSelectedCurrency(homeCurrency)
                view.setMaxDecimalPlaces(homeCurrency.getFractionDigits())
                // A null URL leaves the image untouched, while an empty URL shows a random image
                // based on the trip name.
                trip.imageUrl?.let { imageUrl ->
                    this.imageUrl = imageUrl
                    if (imageUrl.isEmpty()) view.showRandomImage(trip.name!!)
                    else view.setImageUrl(imageUrl)
                }
            }
        // Runs at once and does not wait for the trip to load.
        view.showUpdateTripButton()
        subscriptions.add(tripSubscription)
    }

    fun unbindView() {
        // clear disposes the subscriptions, including an upload still in progress, and leaves the
        // container usable for a later bind.
        subscriptions.clear()
        // The current URL and every replaced URL are passed to the delete worker under the current
        // user id.
        imageUrl?.let { deleteImageIfObsolete(it) }
        obsoleteImages.forEach { deleteImageIfObsolete(it) }
    }

    private fun deleteImageIfObsolete(imageUrl: String) {
        DeleteImageWorker.DefaultScheduler().schedule(userSession.currentUserId, imageUrl)
    }

    /**
     * Parse the budget, convert it to CurrencyAmount, return null if budget is empty or zero.
     */
    private fun getEnteredBudget(): CurrencyAmount? {
        // For example, a budget of "0" parses to a zero amount and becomes null, and a blank field
        // also gives null, so neither is stored as a budget.
        return if (view.budget.isNotBlank())
            view.budget.toCurrencyAmount(homeCurrency.currencyCode).takeIf { !it.isZero }
        else
            null
    }

    /**
     * Parse the initial balance, convert it to CurrencyAmount, return null if it is empty.
     */
    private fun getEnteredBalance(): CurrencyAmount? {
        // Unlike the budget, a zero balance is kept; only a blank field gives null.
        return if (view.initialBalance.isNotBlank())
            view.initialBalance.toCurrencyAmount(homeCurrency.currencyCode)
        else
            null
    }

    fun onCreateClicked() {
        val name = view.name
        if (name.isEmpty()) {
            view.showEmptyNameError()
            return
        }
        val id = UUID.randomUUID().toString()
        // Both amounts are stored in the currency's fractional unit and stay null when the field
        // gave no amount.
        val budget = getEnteredBudget()?.amountInFractionalUnit
        val initialBalance = getEnteredBalance()?.amountInFractionalUnit
        val userId = userSession.currentUserId
        val currency = homeCurrency.currencyCode
        val newTrip = Trip(
            id,
            name,
            currency,
            budget,
            userId,
            null,
            imageUrl,
            initialBalance,
            view.locationsEnabled
        )
        // The view closes right after this call, without waiting for the save to finish or
        // checking whether it succeeded.
        tripRepository.addTrip(userId, newTrip)
        // Track the event
        analytics.trackCreatedTrip(name, budget, homeCurrency.currencyCode)
        view.close()
    }

    fun onUpdateClicked() {
        val name = view.name
        if (name.isEmpty()) {
            view.showEmptyNameError()
            return
        }
        val budget = getEnteredBudget()?.amountInFractionalUnit
        val initialBalance = getEnteredBalance()?.amountInFractionalUnit
        // tripId is set only by the bindView overload that takes an id, so this throws in create
        // mode.
        tripRepository.updateTrip(tripId!!, name, budget, homeCurrency, imageUrl, initialBalance, view.locationsEnabled)
        view.close()
    }

    fun onBaseCurrencyClicked() {
        view.startSelectCurrencyActivity()
    }

    fun onCurrencySelected(currencyCode: String) {
        // Throws for a code that Currency does not recognise. Text that was already typed is not
        // parsed again until submit, and it is then read in the new currency.
        homeCurrency = Currency.getInstance(currencyCode)
        view.setSelectedCurrency(homeCurrency)
        view.setMaxDecimalPlaces(homeCurrency.getFractionDigits())
    }

    fun onChangeImageClicked() {
        view.openImageChooserOrAskForPermission()
    }

    fun onImageChosen(contentResolver: ContentResolver, uri: Uri, type: MediaType) {
        // Clears the shown image before the upload starts; on failure the previous URL is
        // restored, and if there is none the image stays cleared.
        view.setImageUrl("")
        val subscription = imageService.uploadImage(userSession.currentUserId, contentResolver, uri, type)
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                view.showImageLoading()
            }
            .subscribe { imageResult ->
                view.hideImageLoading()
                if (imageResult.isSuccess) {
                    // Relies on valueOrNull being non-null whenever isSuccess is true.
                    val image = imageResult.valueOrNull!!
                    // Add the current image URL to the list of obsolete images, if there is one.
                    imageUrl?.let { obsoleteImages.add(it) }
                    imageUrl = image.result.url
                    view.setImageUrl(image.result.url, uri)
                    Timber.d("Image upload successful: ${image.result.url}")
                } else {
                    imageUrl?.let {
                        view.setImageUrl(it)
                    }
                    if (imageResult.isNetworkError) {
                        view.showConnectionError()
                    } else {
                        view.showUnknownError()
                    }
                    Timber.e("Image upload failed: ${imageResult.errorOrNull!!}")
                }
            }
        // Tracking the upload here lets unbindView cancel it, so the callback never touches a view
        // that is gone.
        subscriptions.add(subscription)
    }
}
