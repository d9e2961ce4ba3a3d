/*
 * Drives the add-or-edit-transaction screen. It collects the amount, currency rate, country,
 * place, category, traveler, dates, image and optional recurrence, then saves them through
 * TransactionRepository. One of the two bindView overloads must run first: it sets the view and
 * the active trip, and fills the fields from defaults and geocoding (new transaction) or from a
 * stored transaction (edit). User events then update the private fields, and
 * onSaveTransactionClicked reads those fields and the view's inputs to create, replace or update
 * transactions before closing through the ad flow. Every Rx subscription goes into one
 * CompositeDisposable, which unbindView clears after handing image URLs to the delete-image
 * scheduler.
 */
package tech.drarivo.travelbudget.transaction

import android.content.ContentResolver
import android.net.Uri

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import javax.inject.Inject

import okhttp3.MediaType

import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.extension.changeSignum
import tech.drarivo.travelbudget.common.extension.getFractionDigits
import tech.drarivo.travelbudget.common.extension.isBlank as isBlankIgnoring
import tech.drarivo.travelbudget.common.extension.toString
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.common.result.ApiError
import tech.drarivo.travelbudget.common.result.Result
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.images.DeleteImageWorker
import tech.drarivo.travelbudget.images.ImageService
import tech.drarivo.travelbudget.images.ImageUploadError
import tech.drarivo.travelbudget.images.ImageUploadResult
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Place
import tech.drarivo.travelbudget.model.RecurrencePeriod
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.localizedName
import tech.drarivo.travelbudget.model.toCurrencyAmount
import tech.drarivo.travelbudget.places.LatLng
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.CategoryRepository
import tech.drarivo.travelbudget.repositories.CountryRepository
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TravelerRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.repositories.model.TransactionUpdate
import tech.drarivo.travelbudget.transaction.recurring.Recurrence
import tech.drarivo.travelbudget.user.InterstitialAdManager
import tech.drarivo.travelbudget.util.CurrencyHelper
import tech.drarivo.travelbudget.util.DateUtils
import tech.drarivo.travelbudget.util.MoneyFormatter

import timber.log.Timber

@PerView
class CreateTransactionPresenter @Inject constructor(
        val currencyHelper: CurrencyHelper,
        private val tripRepository: TripRepository,
        private val travelerRepository: TravelerRepository,
        val transactionRepository: TransactionRepository,
        private val fxRepository: FxRepository,
        val countryRepository: CountryRepository,
        val userRepository: UserRepository,
        val userSession: UserSession,
        private val analytics: Analytics,
        private val purchasesHelper: PurchasesHelper,
        private val moneyFormatter: MoneyFormatter,
        private val interstitialAdManager: InterstitialAdManager,
        private val categoryRepository: CategoryRepository,
        private val imageService: ImageService,
        private val paymentMethodRepository: PaymentMethodRepository,
        @UiScheduler private val uiScheduler: Scheduler,
        @IoScheduler private val ioScheduler: Scheduler) {

    /**
     * Every subscription made here is added so unbindView can cancel them.
     * CompositeDisposable.clear() keeps the container usable, unlike dispose(), so later additions
     * still work.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Set first thing in both bindView overloads. Any call that touches view before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    private var createNew: Boolean = false

    /**
     * The place shown in the place fields and written on save. coordinates holds the last geocoded
     * LatLng and is only used as the starting point for the places picker.
     */
    private var place: Place? = null
    private var coordinates: LatLng? = null

    /**
     * Stays null when no country could be resolved. Saving then stores a null country and sends an
     * empty code to analytics.
     */
    private var selectedCountry: Country? = null
    /**
     * Always assigned with a non-null assertion in bindView, so a missing active trip fails there
     * rather than at save time.
     */
    lateinit var activeTrip: Trip
    private var selectedTraveler: Traveler? = null
    /**
     * Null means create mode. When non-null it selects the edit branches in
     * onSaveTransactionClicked and is required by onDeleteClicked.
     */
    private var transaction: Transaction? = null
    /**
     * Null until displayConversionRate runs, either from geocoding or from a manual pick. Save
     * refuses to proceed while it is null.
     */
    private var selectedFxRate: ConversionRate? = null
    private var selectedCategory: Category? = null

    /**
     * Holds the date paid. In create mode it is the start of today. In edit mode it is the
     * recurrence start date or the stored datePaid. onDateSet changes it in place.
     */
    private val calendarTransactionPaid: Calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * Creation timestamp. It is set to now for new entries and restored from the stored
     * transaction in edit mode, so saving an edit keeps the original creation time.
     */
    private val calendarTransactionCreated: Calendar = Calendar.getInstance(TimeZone.getDefault())

    /**
     * Kept separately from the composite so onCurrencyClicked can dispose both geocoding
     * subscriptions once the user picks a currency by hand.
     */
    private var countryCodeSubscription: Disposable? = null
    private var currencySubscription: Disposable? = null

    /**
     * Copied from the active trip. View traveler positions are indexes into this list.
     */
    private var travelers = listOf<Traveler>()

    private var imageUrl: String? = null

    /**
     * Image URLs replaced or removed during this session. unbindView hands each one to the
     * delete-image scheduler.
     */
    private val obsoleteImages = ArrayList<String>()
    /**
     * Non-null means save generates one transaction per recurrence date, all sharing this period's
     * id.
     */
    private var recurrencePeriod: RecurrencePeriod? = null

    /**
     * replay().autoConnect() makes the geocoding lookup run once however many subscribers there
     * are. The first subscriber starts it, and later ones get the cached results instead of a
     * second lookup. Any error becomes a single Failure, so subscribers never receive onError.
     * Each call builds a separate chain, which is why the new-transaction bindView subscribes
     * twice to one instance. The view's subject is subscribed to at once, before the view connects
     * to location services, so a result it emits is not missed.
     */
    private fun getGeocodingObservable(): Observable<GeocodingResult> {
        return view.geocodingResult
                .observeOn(uiScheduler)
                .onErrorResumeNext(Observable.just(GeocodingResult.Failure))
                .replay()
                .autoConnect()
    }

    /**
     * Create mode. Order matters: view is set before any helper uses it, and activeTrip and
     * travelers must be loaded before the traveler UI and the geocoding callbacks read them.
     */
    fun bindView(view: View) {
        this.view = view
        this.createNew = true

        // Checks ad eligibility off the UI thread and preloads an ad, so that isAdLoaded can be
        // true when the user saves.
        subscriptions.add(interstitialAdManager.shouldSeeInterstitialAd()
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { shouldSeeAd ->
                    if (shouldSeeAd) {
                        view.loadAd()
                    }
                })

        this.activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)!!
        // When the trip has more than one traveler, this user's traveler is required, because the
        // non-null assertion below throws if none is found.
        this.selectedTraveler = this.travelerRepository.getTravelerByUserIdSync(userSession.currentUserId)
        this.travelers = activeTrip.travelers!!

        if (travelers.size > 1) {
            view.setTravelers(travelers)
            // indexOf returns -1 if the current user's traveler is not in the trip's list.
            view.setSelectedTraveler(travelers.indexOf(selectedTraveler!!))
        } else {
            view.hideTravelers()
        }

        // Clearing the place shows the add-place button.
        setPlace(null)

        val currentTrip = activeTrip

        showOrHideLocationFields(currentTrip)

        // The paid date is truncated to the start of the day, while the creation timestamp keeps
        // the full current time.
        calendarTransactionPaid.time = DateUtils.getBeginningOfDay(Date())
        calendarTransactionCreated.time = Date()

        view.hideDeleteButton()

        view.showGeocodingProgress()

        view.paymentMethod = paymentMethodRepository.getFirst()

        val latestTransaction = transactionRepository.getLatestTransactionSync(currentTrip)

        // Defaults to the category of the trip's latest transaction, which must have one (non-null
        // assertion), or to the repository's first category when the trip has none.
        setSelectedCategory(if (latestTransaction != null) latestTransaction.category!! else categoryRepository.getFirstCategory())

        // Both subscriptions below use this same instance, so they share one lookup.
        val geocodingObservable = getGeocodingObservable()
        countryCodeSubscription = geocodingObservable
                .subscribe { geocodingResult ->

                    val place = geocodingResult.place
                    // Coordinates are only replaced when the result carries a place with a LatLng;
                    // otherwise the previous value stays.
                    if (place != null) {
                        val latLng = place.latLng
                        if (latLng != null) {
                            coordinates = latLng
                        }
                    }

                    view.hideGeocodingProgress()

                    // Picks a country code. Results carrying a country supply it directly. Any
                    // other result, for example Failure, falls back to the country of the trip's
                    // latest transaction, and if that is absent the code is null and no country is
                    // set.
                    val countryCode: String? =
                        when (geocodingResult) {
                            is GeocodingResult.WithCountryAndCity -> geocodingResult.countryCode
                            is GeocodingResult.WithCountry -> geocodingResult.countryCode
                            else -> transactionRepository.getLatestTransactionSync(activeTrip)?.country?.code
                        }

                    // A code the repository cannot resolve leaves selectedCountry and the view
                    // unchanged.
                    countryCode?.let { code ->
                        countryRepository.getCountryByCodeSync(code)
                                ?.let { country ->
                                    selectedCountry = country
                                    view.setCountry(country.localizedName)
                                }
                    }

                }

        subscriptions.add(countryCodeSubscription!!)

        // Each geocoding result is mapped through GeocodingCurrencyFunction into currencies. For
        // each currency, the last user or default rate from the trip's home currency to it is
        // shown and becomes selectedFxRate.
        this.currencySubscription = geocodingObservable
                .flatMap(GeocodingCurrencyFunction(this))
                .subscribe { currency ->
                    view.hideGeocodingProgress()
                    // Requires the trip to have a home currency code.
                    val baseCurrency = activeTrip.homeCurrencyCode!!
                    val lastUserOrDefaultRate = fxRepository
                            .getLastUserOrDefaultRate(baseCurrency, currency.currencyCode)
                    displayConversionRate(lastUserOrDefaultRate)
                }

        subscriptions.add(currencySubscription!!)

        view.showCategoryPicker()
    }

    private fun showOrHideLocationFields(trip: Trip) {
        if (trip.locationsEnabled) {
            view.showCountryAndPlace()
        } else {
            view.hideCountryAndPlace()
        }
    }

    fun onPlaceSelected(place: Place?) {
        setPlace(place)
    }

    /**
     * Makes fxRate the rate used on save. The amount field's decimal limit is set from the target
     * currency's fraction digits. Both sides are scaled by 10^displayScale for readability: with
     * displayScale 2 and decimal 0.0091, the view gets 0.91 formatted in the target currency, next
     * to 100 as the integer part in the source currency.
     */
    private fun displayConversionRate(fxRate: ConversionRate) {
        this.selectedFxRate = fxRate

        val decimalPlaces = fxRate.targetCurrency.getFractionDigits()
        view.setMaxDecimalPlaces(decimalPlaces)
        val displayScale = fxRate.displayScale
        val decimal = fxRate.decimal.scaleByPowerOfTen(displayScale)
        val fxDecimalString = moneyFormatter.format(decimal, fxRate.targetCurrency)
        val homeDecimal = BigDecimal.ONE.scaleByPowerOfTen(displayScale)
        val homeDecimalString = moneyFormatter.getIntegerPartWithSign(homeDecimal, fxRate.sourceCurrency)
        view.setCurrency(fxRate.targetCurrency, fxDecimalString, homeDecimalString)
    }

    /**
     * Edit mode. The transaction must exist, since every later access asserts non-null. Country,
     * currency rate and category are restored from it instead of from geocoding.
     */
    fun bindView(view: View, transactionId: String) {
        this.view = view
        this.createNew = false
        this.transaction = transactionRepository.getSync(transactionId)

        if (transaction!!.recurrencePeriod != null) {
            recurrencePeriod = transaction!!.recurrencePeriod!!
            view.showRecurrencePeriod(recurrencePeriod!!)
            // For a recurring transaction the editor starts from the series start date, not from
            // this occurrence's paid date.
            calendarTransactionPaid.time = recurrencePeriod!!.startDate
        } else {
            calendarTransactionPaid.time = transaction!!.datePaid
        }

        // The absolute value is shown. The sign is carried separately by the isRefund flag set
        // below.
        view.setAmountSpent(transaction!!.currencyAmount.absoluteValue.decimalString)

        // Geocoding in edit mode only refreshes coordinates for the places picker; it never
        // changes the stored country or currency.
        subscriptions.add(getGeocodingObservable()
                .subscribe { geocodingResult ->
                    val place = geocodingResult.place
                    if (place != null) {
                        val latLng = place.latLng
                        if (latLng != null) {
                            coordinates = latLng
                        }
                    }
                })

        subscriptions.add(interstitialAdManager.shouldSeeInterstitialAd()
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { shouldSeeAd ->
                    if (shouldSeeAd) {
                        view.loadAd()
                    }
                })

        this.activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)!!
        this.selectedTraveler = transaction!!.traveler

        this.travelers = activeTrip.travelers!!
        if (travelers.size > 1) {
            view.setTravelers(travelers)
            // Without a non-null assertion here, a traveler not found in the trip gives position
            // -1.
            view.setSelectedTraveler(travelers.indexOf(selectedTraveler))
        } else {
            view.hideTravelers()
        }

        setPlace(transaction!!.place)

        showOrHideLocationFields(activeTrip)

        setImageUrl(transaction!!.imageUrl)

        view.showDeleteButton()

        // The stored notes must be non-null.
        view.setEnteredNotes(transaction!!.notes!!)

        view.paymentMethod = transaction!!.paymentMethod

        view.excludeFromAvg = transaction!!.excludeFromAvg
        // A negative stored amount marks a refund. On save the view's flag is passed to
        // changeSignum with the entered amount.
        view.isRefund = transaction!!.amount < 0

        // Reuses the stored rate, so editing does not fetch a newer one.
        displayConversionRate(transaction!!.conversionRate)

        selectedCountry = transaction!!.country
        if (selectedCountry != null) {
            view.setCountry(selectedCountry!!.localizedName)
        }

        setSelectedCategory(transaction!!.category!!)

        selectedTraveler = transaction!!.traveler

        view.setDate(calendarTransactionPaid)

        calendarTransactionCreated.time = transaction!!.dateCreated
    }

    /**
     * Shared trips list every payment method in the repository; otherwise only the current user's
     * own list, which must be non-null. A pick is written straight to view.paymentMethod, where
     * save reads it.
     */
    fun onPaymentMethodClicked() {
        val paymentMethods =
                if (activeTrip.isSharedWithExternalUsers) {
                    paymentMethodRepository.getAllSync()
                } else {
                    userRepository.getUserByIdSync(userSession.currentUserId).paymentMethods!!
                }

        view.showPaymentMethods(
                paymentMethods = paymentMethods,
                onPaymentMethodSelected = { paymentMethod -> view.paymentMethod = paymentMethod },
                onManagePaymentMethodsSelected = { view.startPaymentMethodsActivity() })
    }

    /**
     * Checks run in order: amount first, then a currency rate. After that, the branch is chosen.
     * No stored transaction means create. A stored recurring one means rebuild its series. A
     * stored single one with a new recurrence means replace it with a series. Otherwise it is
     * updated in place.
     */
    fun onSaveTransactionClicked() {
        val amountSpentString = view.amountSpent
        // Uses the imported isBlank extension with the separators "," and "." passed in, not the
        // standard-library isBlank.
        if (amountSpentString.isBlankIgnoring(arrayOf(",", "."))) {
            view.showEmptyAmountError()
            return
        }

        if (selectedFxRate == null) {
            view.showNoCurrencyError()
            return
        }

        // Parses the entered text as an amount in the selected rate's target currency.
        val amountSpent = amountSpentString.toCurrencyAmount(selectedFxRate!!.targetCurrencyCode)

        if (transaction == null) {
            createTransactions(amountSpent, recurrencePeriod)
        } else if (transaction!!.recurrenceId != null) {
            // recurrenceId fills the deleteRecurringTransaction parameter, so the repository
            // deletes the whole old series before adding. If the user removed the spread period,
            // recurrencePeriod is null and the series is replaced by a single transaction on the
            // paid date.
            createTransactions(amountSpent, recurrencePeriod, transaction!!.recurrenceId)
            // This branch closes and returns early, so the shared call at the end is not reached a
            // second time.
            showAdIfAppropriateThenClose()
            return
        } else if (transaction!!.recurrenceId == null && recurrencePeriod != null) {
            createTransactions(amountSpent, recurrencePeriod, deleteTransaction = transaction!!.uid!!)
        } else {
            updateTransaction(amountSpent)
        }

        showAdIfAppropriateThenClose()
    }

    /**
     * The view closes on every path: after the ad finishes, after it fails to show, or at once
     * when no ad is loaded. The ad manager is told whether an ad was shown.
     */
    private fun showAdIfAppropriateThenClose() {
        if (view.isAdLoaded()) {
            analytics.trackTriggeredInterstitialAd()
            view.showInterstitialAd(
                    {
                        analytics.trackDisplayedInterstitialAd()
                        interstitialAdManager.didShowInterstitialAd()
                        view.close()
                    },
                    {
                        analytics.trackFailedToDisplayInterstitialAd()
                        view.close()
                    })
        } else {
            interstitialAdManager.didNotShowInterstitialAd()
            view.close()
        }
    }

    /**
     * The dialog is prefilled from the current period, with the paid date as the start when none
     * exists. On confirm an existing period is copied, keeping its id that the generated
     * transactions carry. Otherwise a new period gets a random UUID.
     */
    fun updateSpreadPeriodClicked() {
        view.showSpreadExpenseDialog(
                recurrence = recurrencePeriod?.recurrence,
                startDate = recurrencePeriod?.startDate ?: calendarTransactionPaid.time,
                endDate = recurrencePeriod?.endDate,
                onCreateClicked = { recurrence, startDate, endDate ->
                    recurrencePeriod = if (recurrencePeriod != null) {
                        recurrencePeriod!!.copy(
                                recurrence = recurrence,
                                startYearMonthDayPaid = DateUtils.getDateStringYearMonthDay(startDate),
                                endYearMonthDayPaid = endDate?.let { DateUtils.getDateStringYearMonthDay(it) }
                        )
                    } else {
                        RecurrencePeriod(
                                UUID.randomUUID().toString(),
                                recurrence,
                                DateUtils.getDateStringYearMonthDay(startDate),
                                endDate?.let { DateUtils.getDateStringYearMonthDay(it) })
                    }
                    view.showRecurrencePeriod(recurrencePeriod!!)
                }
        )
    }

    /**
     * With no period, the next save takes the single-date path.
     */
    fun deleteSpreadPeriodClicked() {
        recurrencePeriod = null
        view.hideSpreadPeriod()
    }

    /**
     * Builds a TransactionUpdate for the stored uid from the current fields and view inputs. It
     * converts the amount into the other currency of the pair through the inverted rate, so one
     * edit changes exactly one row.
     */
    private fun updateTransaction(amountSpent: CurrencyAmount) {
        val notes = view.enteredNotes
        val excludeFromAvg = view.excludeFromAvg
        val isRefund = view.isRefund

        // amountSpent is in the rate's target currency. Inverting the rate converts it back into
        // the amount stored as amountInHomeCurrency.
        val amountInHomeCurrency = selectedFxRate!!
                .invert()
                .convertAmount(amountSpent)
                .amountInFractionalUnit

        val transactionUpdate = TransactionUpdate(
                uid = transaction!!.uid!!,
                amountInHomeCurrency = amountInHomeCurrency.changeSignum(isRefund),
                amount = amountSpent.amountInFractionalUnit.changeSignum(isRefund),
                currency = selectedFxRate!!.targetCurrency,
                rate = selectedFxRate!!.rate.toString(8),
                notes = notes,
                dateCreated = calendarTransactionCreated.time,
                datePaid = calendarTransactionPaid.time,
                yearMonthDayPaid = DateUtils.getDateStringYearMonthDay(calendarTransactionPaid.time),
                category = selectedCategory!!,
                country = selectedCountry,
                traveler = selectedTraveler!!,
                excludeFromAvg = excludeFromAvg,
                locationName = place?.name,
                latitude = place?.lat?.toString(6),
                longitude = place?.lng?.toString(6),
                imageUrl = this.imageUrl,
                paymentMethod = view.paymentMethod!!
        )

        transactionRepository.updateTransaction(transactionUpdate)
    }

    /**
     * Builds one Transaction per date: the recurrence dates when a period is set, otherwise just
     * the paid date. Every copy gets its own UUID but the same amounts, notes, creation time and
     * period fields; only the year-month-day string differs. For example, a period yielding three
     * dates saves three rows sharing recurrencePeriod.id.
     */
    private fun createTransactions(
            amountSpent: CurrencyAmount,
            recurrencePeriod: RecurrencePeriod?,
            deleteRecurringTransaction: String? = null,
            deleteTransaction: String? = null) {
        val dates = recurrencePeriod?.recurrencesTilEndOrEndOfNextYear
                ?: listOf(calendarTransactionPaid.time)
        val notes = view.enteredNotes
        val excludeFromAvg = view.excludeFromAvg
        val isRefund = view.isRefund

        val amountInHomeCurrency = selectedFxRate!!
                .invert()
                .convertAmount(amountSpent)
                .amountInFractionalUnit

        // Only the yearMonthDayPaid string comes from date, so each copy's paid day matches its
        // occurrence.
        val transactions = dates.map { date ->
            Transaction(
                    UUID.randomUUID().toString(),

                    amountSpent.amountInFractionalUnit.changeSignum(isRefund),
                    selectedFxRate!!.targetCurrencyCode,

                    amountInHomeCurrency.changeSignum(isRefund),
                    activeTrip.homeCurrency.currencyCode,

                    notes,
                    DateUtils.getDateStringYearMonthDay(date),
                    calendarTransactionCreated.time,

                    selectedCategory,
                    selectedCountry,
                    null,

                    activeTrip.uid,
                    activeTrip.accessId,
                    selectedTraveler,
                    false,
                    excludeFromAvg,

                    recurrencePeriod?.id,
                    recurrencePeriod?.recurrence?.id,
                    recurrencePeriod?.startYearMonthDayPaid,
                    recurrencePeriod?.endYearMonthDayPaid,

                    this.place?.name,
                    this.imageUrl,
                    selectedFxRate!!.rate.toString(8),
                    this.place?.lat?.toString(6),
                    this.place?.lng?.toString(6),
                    paymentMethod = view.paymentMethod
            )
        }

        // deleteTransaction wins if both are given. The callers in this class pass at most one.
        if (deleteTransaction != null) {
            transactionRepository.deleteThenAddTransactions(transactions, deleteTransaction)
        } else if (deleteRecurringTransaction != null) {
            transactionRepository.deleteAllThenAddTransactions(transactions, deleteRecurringTransaction)
        } else {
            transactionRepository.addTransactions(transactions)
        }

        // Tracked once per save, not once per generated transaction. sharedTrip means the trip has
        // more than one traveler.
        analytics.trackCreatedTransaction(
                notes,
                selectedCategory!!.name!!,
                selectedCategory!!.uid!!,
                (if (selectedCountry != null) selectedCountry!!.code else "")!!,
                amountSpent.amountInFractionalUnit,
                selectedFxRate!!.targetCurrencyCode,
                sharedTrip = (activeTrip.travelers?.size ?: 0) > 1,
                recurring = recurrencePeriod != null,
                isIncome = selectedCategory!!.isIncome)
    }

    /**
     * Passes the current image URL and every queued obsolete URL to the delete scheduler, then
     * cancels all subscriptions.
     */
    fun unbindView() {
        imageUrl?.let { deleteImageIfObsolete(it) }
        obsoleteImages.forEach { deleteImageIfObsolete(it) }
        subscriptions.clear()
    }

    /**
     * An unsuccessful selection is ignored. A successful one disposes both geocoding subscriptions
     * so a late lookup cannot overwrite the manual rate; after that, country is no longer set
     * automatically either. Disposing an already disposed subscription is a no-op in RxJava.
     */
    fun onCurrencyClicked() {
        val sub = view.startSelectCurrencyActivity()
                .subscribe { result ->
                    if (result.isSuccessful()) {
                        if (countryCodeSubscription != null) {
                            view.hideGeocodingProgress()
                            countryCodeSubscription!!.dispose()
                        }
                        if (currencySubscription != null) {
                            view.hideGeocodingProgress()
                            currencySubscription!!.dispose()
                        }
                        val fxRate = result.getResult()
                        displayConversionRate(fxRate)
                        // Focuses the amount field only when the user has not typed an amount yet.
                        if (view.amountSpent.isBlank()) {
                            view.selectAmountTextField()
                        }
                    }
                }

        subscriptions.add(sub)
    }

    /**
     * A cancelled selection maps to Maybe.never, so nothing is emitted and the current country
     * stays. A chosen code is looked up and replaces selectedCountry.
     */
    fun onCountryClicked() {
        val sub = view.startSelectCountryActivity()
                .flatMapMaybe { countryCodeSelection ->
                    if (countryCodeSelection.isSuccessful()) {
                        countryRepository.getCountryByCode(countryCodeSelection.getResult())
                    } else {
                        Maybe.never<Country>()
                    }
                }
                .subscribe { country ->
                    selectedCountry = country
                    view.setCountry(country.localizedName)
                }

        subscriptions.add(sub)
    }

    fun onPlaceClicked() {
        analytics.trackPlaceClicked()
        // coordinates may still be null here if geocoding has not produced a LatLng.
        view.startPlacesActivity(coordinates)
    }

    fun onRemovePlaceClicked() {
        setPlace(null)
        view.showAddPlaceButton()
    }

    /**
     * A named place shows its name with a separate coordinates line. An unnamed place shows its
     * coordinates as the name, for example lat 48.1 and lng 11.5 give "48.1, 11.5". Null only
     * shows the add-place button.
     */
    private fun setPlace(value: Place?) {
        place = value;
        if (place != null) {
            if (place!!.name != null) {
                view.setPlaceName(place!!.name!!)
                view.setPlaceCoordinates("${place!!.lat}, ${place!!.lng}")
                view.showPlaceCoordinates()
            } else {
                view.setPlaceName("${place!!.lat}, ${place!!.lng}")
                view.hidePlaceCoordinates()
            }
        } else {
            view.showAddPlaceButton()
        }
    }

    /**
     * With a stored recurrence id the whole series is deleted, otherwise only this transaction. The delete
     * button is hidden in create mode, where transaction is null.
     */
    fun onDeleteClicked() {
        if (transaction!!.recurrenceId != null) {
            transactionRepository.deleteAll(transaction!!.recurrenceId!!)
        } else {
            transactionRepository.delete(transaction!!.uid!!)
        }
        view.close()
    }

    /**
     * Copies notes and category from a suggested transaction; the stored notes must be non-null.
     * The amount is left as it is.
     */
    fun onAutoCompleteTransactionSelected(transaction: Transaction) {
        view.setEnteredNotes(transaction.notes!!)
        setSelectedCategory(transaction.category!!)
    }

    /**
     * Same as the plain autocomplete, but it also closes the category picker and moves focus to
     * the amount when it is empty.
     */
    fun onAutoCompleteTransactionFromPickerSelected(transaction: Transaction) {
        view.setEnteredNotes(transaction.notes!!)

        setSelectedCategory(transaction.category!!)
        view.hideCategoryPicker()
        if (view.amountSpent.isBlank()) {
            view.selectAmountTextField()
        }
    }

    fun onDateClicked() {
        view.showDatePickerDialog(this.calendarTransactionPaid)
    }

    /**
     * month follows Calendar's zero-based numbering, and the time of day already in the calendar
     * is kept. An existing recurrence has its start moved to the new day; its end is unchanged.
     */
    fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        calendarTransactionPaid.set(year, month, dayOfMonth)

        recurrencePeriod = recurrencePeriod?.copy(startYearMonthDayPaid = DateUtils.getDateStringYearMonthDay(calendarTransactionPaid.time))

        view.setDate(calendarTransactionPaid)
    }

    /**
     * The view is updated by position in the trip's travelers list.
     */
    fun onTravelerSelected(traveler: Traveler) {
        selectedTraveler = traveler
        view.setSelectedTraveler(travelers.indexOf(traveler))
    }

    fun onOpenedFromNotification() {
        analytics.trackClickedOnReminderNotification()
    }

    /**
     * The view's image is cleared and shown at once as upload starts. On success the previous URL
     * is queued as obsolete before being replaced. On failure a network error and other errors
     * show different messages, and the previous image is restored or hidden when there was none.
     */
    fun onImageChosen(contentResolver: ContentResolver, uri: Uri, type: MediaType) {
        view.setImageUrl("")
        subscriptions.add(
            imageService.uploadImage(userSession.currentUserId, contentResolver, uri, type)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe { view.showImage() }
                .subscribe { result: Result<ApiError<ImageUploadError>, ImageUploadResult> ->
                    if (result.isSuccess) {
                        val imageUpload = result.valueOrNull!!.result
                        if (imageUrl != null) {
                            obsoleteImages.add(imageUrl!!)
                        }
                        setImageUrl(imageUpload.url)
                        view.setImageUrl(imageUpload.url)
                        Timber.d("Image upload successful: ${imageUpload.url}")
                    } else {
                        when {
                            result.isNetworkError -> view.showConnectionError()
                            else -> view.showUnknownError()
                        }
                        if (imageUrl == null) {
                            view.hideImage()
                        } else {
                            view.setImageUrl(imageUrl!!)
                        }
                        Timber.e("Image upload failed: ${result.errorOrNull!!}")
                    }
                }
        )
    }

    /**
     * Only premium users can attach images. With a camera they choose between taking a photo and
     * picking an image; without one the chooser opens directly. Others get the upgrade dialog.
     */
    fun onSelectImageClicked() {
        subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
                .subscribeOn(uiScheduler)
                .subscribe { hasPremiumAccess ->
                    if (hasPremiumAccess) {
                        if (view.hasCamera()) {
                            view.showImageSourceDialog(
                                    onTakePhotoClicked = { view.takePhoto() },
                                    onPickImageClicked = { view.openImageChooser() })
                        } else {
                            view.openImageChooser()
                        }
                    } else {
                        view.showUpgradePremiumDialog()
                    }
                })

    }

    /**
     * The removed URL is queued, so the upload is handed to the delete scheduler when the view is
     * unbound.
     */
    fun onRemoveImageClicked() {
        if (imageUrl != null) {
            obsoleteImages.add(imageUrl!!)
            setImageUrl(null)
        }
        view.hideImage()
    }

    fun onImageClicked() {
        imageUrl?.let { url -> view.startFullscreenImageActivity(url) }
    }

    /**
     * Keeps the field and the view's image area in step; null hides the image.
     */
    private fun setImageUrl(value: String?) {
        imageUrl = value

        if (imageUrl != null) {
            view.showImage()
            view.setImageUrl(imageUrl!!)
        } else {
            view.hideImage()
        }
    }

    /**
     * Schedules a DeleteImageWorker job for the current user and the given URL.
     */
    private fun deleteImageIfObsolete(url: String) {
        DeleteImageWorker.DefaultScheduler().schedule(userSession.currentUserId, url)
    }

    fun onCategoryIconClicked() {
        view.showCategoryPicker()
    }

    /**
     * Choosing a category also closes the picker and focuses the amount when it is empty.
     */
    fun onCategorySelected(category: Category) {
        setSelectedCategory(category)
        view.hideCategoryPicker()
        if (view.amountSpent.isBlank()) {
            view.selectAmountTextField()
        }
    }

    fun onOverlayClicked() {
        view.hideCategoryPicker()
        if (view.amountSpent.isBlank()) {
            view.selectAmountTextField()
        }
    }

    /**
     * Returns true when the press was consumed. It first leaves the amount field, then closes the
     * category picker; false lets the caller handle back normally.
     */
    fun onBackPressed() : Boolean {
        if (view.isAmountInputFocused) {
            view.unselectAmountTextField()
            return true
        } else if (view.isShowingCategories) {
            view.hideCategoryPicker()
            if (view.amountSpent.isBlank()) {
                view.selectAmountTextField()
            }
            return true
        }
        return false
    }

    /**
     * Null leaves the view untouched. Income categories hide the refund and affects-budget
     * controls; other categories show them.
     */
    private fun setSelectedCategory(value: Category?) {
        selectedCategory = value

        if (selectedCategory != null) {
            view.setSelectedCategory(selectedCategory!!)
            if (selectedCategory!!.isIncome) {
                view.hideRefundAndAffectsBudget()
            } else {
                view.showRefundAndAffectsBudget()
            }
        }
    }

    /**
     * Screen contract the presenter drives. Properties are the user's inputs read on save, the
     * start methods return observables of selection results, and the show, hide and set methods
     * only change the display.
     */
    interface View {
        /**
         * Source of location lookups. Each bindView wraps it through getGeocodingObservable.
         */
        val geocodingResult: Observable<GeocodingResult>

        val enteredNotes: String
        var paymentMethod: PaymentMethod?
        val amountSpent: String
        var excludeFromAvg: Boolean
        var isRefund: Boolean
        val isShowingCategories: Boolean
        val isAmountInputFocused: Boolean

        fun close()

        /**
         * Emits the outcome of the currency screen; only successful results carry a rate.
         */
        fun startSelectCurrencyActivity(): Observable<SelectionResult<ConversionRate>>
        fun startSelectCountryActivity(): Observable<SelectionResult<String>>
        fun startPlacesActivity(latLng: LatLng?)
        fun startFullscreenImageActivity(imageUrl: String)
        fun startPaymentMethodsActivity()
        fun startPremiumUpgradeActivity()

        fun showCountryAndPlace()
        fun hideCountryAndPlace()

        fun setDate(calendar: Calendar)

        fun hideDeleteButton()
        fun showDeleteButton()

        fun hideRefundAndAffectsBudget()
        fun showRefundAndAffectsBudget()

        fun setCountry(countryName: String?)

        fun setAmountSpent(amountSpent: String)
        fun selectAmountTextField()

        fun unselectAmountTextField()

        fun setPlaceName(name: String)
        fun setPlaceCoordinates(coordinates: String)
        fun showPlaceCoordinates()
        fun hidePlaceCoordinates()
        fun showAddPlaceButton()
        fun showDatePickerDialog(calendar: Calendar)
        fun setEnteredNotes(value: String)
        fun loadAd()
        fun isAdLoaded(): Boolean
        fun showInterstitialAd(onAdFinished: () -> Unit, onAdFailed: () -> Unit)

        fun showGeocodingProgress()
        fun hideGeocodingProgress()

        fun setSelectedCategory(category: Category)
        fun showCategoryPicker()
        fun hideCategoryPicker()

        fun setTravelers(travelers: List<Traveler>)
        fun setSelectedTraveler(position: Int)
        fun hideTravelers()

        fun refreshLocation()

        fun hasLocationPermissions(): Boolean
        fun showLocationPermissionDialog(onDismissed: () -> Unit)

        fun hasCamera(): Boolean
        fun setImageUrl(url: String)
        fun showImage()
        fun hideImage()
        fun openImageChooser()
        fun showImageSourceDialog(onTakePhotoClicked: () -> Unit, onPickImageClicked: () -> Unit)
        fun showUpgradePremiumDialog()
        fun takePhoto()

        fun setMaxDecimalPlaces(decimalPlaces: Int)
        fun setCurrency(currency: Currency, fxRate: String, homeUnit: String)
        fun showNoCurrencyError()
        fun showEmptyAmountError()

        fun showConnectionError()
        fun showUnknownError()

        fun showRecurrencePeriod(recurrencePeriod: RecurrencePeriod)
        /**
         * onCreateClicked receives the chosen recurrence, start date and optional end date when
         * the user confirms.
         */
        fun showSpreadExpenseDialog(recurrence: Recurrence?, startDate: Date, endDate: Date?, onCreateClicked: (Recurrence, Date, Date?) -> Unit)
        fun hideSpreadPeriod()

        fun showPaymentMethods(
                paymentMethods: List<PaymentMethod>,
                onPaymentMethodSelected: (PaymentMethod) -> Unit,
                onManagePaymentMethodsSelected: () -> Unit)
    }
}
