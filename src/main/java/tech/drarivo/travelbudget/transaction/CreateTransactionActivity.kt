/*
 * Provides the screen for entering an expense and acts as the passive view of
 * CreateTransactionPresenter: every click is forwarded to the presenter, which drives the display
 * back through the View methods implemented here. Results that arrive later from other screens or
 * from location services come back in two ways. Place and image results are passed to presenter
 * methods directly, while currency, country and geocoding results are emitted on PublishSubjects
 * that the presenter subscribes to. The location path runs from the GoogleApiClient connection,
 * through a permission check and the fused last location, to a Geocoder lookup on an IO thread,
 * and its outcome is pushed to geocodingResult. The options menu is rebuilt from flags on each
 * invalidateOptionsMenu call, so each setter that changes one of those flags invalidates the menu.
 */
package tech.drarivo.travelbudget.transaction

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_create_transaction.*

import okhttp3.MediaType

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.deep_link.showErrorToast
import tech.drarivo.travelbudget.common.dialogs.ConfirmationDialogFragment
import tech.drarivo.travelbudget.common.extension.cityOrRegion
import tech.drarivo.travelbudget.common.extension.getCompatColor
import tech.drarivo.travelbudget.common.extension.hasCameraFeature
import tech.drarivo.travelbudget.common.extension.hasLocationPermissions
import tech.drarivo.travelbudget.common.extension.hasReadExternalStoragePermission
import tech.drarivo.travelbudget.common.extension.outputImageDirectory
import tech.drarivo.travelbudget.common.extension.requestReadExternalStoragePermission
import tech.drarivo.travelbudget.common.extension.roundToDecimals
import tech.drarivo.travelbudget.common.extension.setDrawableTintColor
import tech.drarivo.travelbudget.common.extension.startImageChooserActivity
import tech.drarivo.travelbudget.common.views.DecimalPlacesInputFilter
import tech.drarivo.travelbudget.images.FullscreenImageActivity
import tech.drarivo.travelbudget.images.ImageSourceDialog
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Place
import tech.drarivo.travelbudget.model.RecurrencePeriod
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.payment_method.PaymentMethodListActivity
import tech.drarivo.travelbudget.places.LatLng
import tech.drarivo.travelbudget.places.PlacesActivity
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.select_country.SelectCountryActivity
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity
import tech.drarivo.travelbudget.stats.DropDownAdapter
import tech.drarivo.travelbudget.stats.DropDownElement
import tech.drarivo.travelbudget.transaction.recurring.Recurrence
import tech.drarivo.travelbudget.transaction.recurring.RecurringExpenseDialog
import tech.drarivo.travelbudget.util.DateUtils
import tech.drarivo.travelbudget.util.ViewUtils

import timber.log.Timber

/**
 * Implements the presenter's View contract and the GoogleApiClient callbacks, so the connection's
 * onConnected starts the location lookup.
 */
class CreateTransactionActivity() : BaseActivity(), CreateTransactionPresenter.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Absolute path of the file the camera app was told to write into. createImageFile sets it,
     * onSaveInstanceState stores it and onCreate restores it, and onActivityResult turns it into
     * the Uri of the captured photo.
     */
    var currentPhotoPath: String? = null

    /**
     * Client for the fused location API. It is built and connected in onCreate and disconnected in
     * onDestroy, and onConnected triggers determineLocationOrAskForPermission.
     */
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Returns the amount exactly as typed, as raw text with no parsing or validation.
     */
    override val amountSpent: String
        get() = amount_spent.text.toString()
    override fun setAmountSpent(value: String) {
            amount_spent.setText(value)
        }

    override val enteredNotes: String
        get() = notes.text.toString()
    override fun setEnteredNotes(value: String) {
            notes.setText(value)
            // Puts the cursor after the last character, so further typing appends to the restored
            // notes instead of inserting at the start.
            notes.setSelection(value.length)
        }

    /**
     * Setting a non-null method updates the label and icon of the payment_method row. Setting null
     * only clears the stored value and leaves the previous label and icon on screen.
     */
    override var paymentMethod: PaymentMethod? = null
        set(value) {
            field = value
            value?.let {
                payment_method.label = it.localizedName(this)
                payment_method.icon = value.icon(this)
            }
        }

    /**
     * Geocoding outcomes are emitted here and exposed through hide(), so subscribers can only
     * listen. A PublishSubject does not replay, so a result emitted before the presenter
     * subscribes is lost.
     */
    private val geocodingSubject = PublishSubject.create<GeocodingResult>()
    override val geocodingResult: Observable<GeocodingResult>
        get() = geocodingSubject.hide()

    /**
     * This flag is the inverse of the "affects budget" menu item: the item is checked while this
     * is false. The setter invalidates the menu so that onCreateOptionsMenu reapplies the check
     * state.
     */
    override var excludeFromAvg = false
        set(value) {
            field = value
            invalidateOptionsMenu()
        }
    /**
     * Read in onCreateOptionsMenu to hide the affects-budget item. It is changed only together
     * with hideRefundToggle, by showRefundAndAffectsBudget and hideRefundAndAffectsBudget.
     */
    private var hideAffectsBudgetToggle = false

    /**
     * Changing the flag rebuilds the menu so the refund item's check mark matches it. It also
     * switches the toolbar title between the refund string and an empty title.
     */
    override var isRefund = false
        set(value) {
            field = value
            invalidateOptionsMenu()
            if (value) {
                setTitle(R.string.menu_create_transaction_refund)
            } else {
                title = ""
            }
        }

    private var hideRefundToggle = false

    /**
     * Derived from the picker's visibility, so it follows showCategoryPicker and
     * hideCategoryPicker without separate state.
     */
    override val isShowingCategories: Boolean
        get() = category_picker.visibility == View.VISIBLE
    override val isAmountInputFocused: Boolean
        get() = amount_spent.hasFocus()

    /**
     * The most recent fix, overwritten on each determineCountryCodeFromLocation call and read
     * again inside the asynchronous geocoding callbacks. It is null when the fused provider has no
     * last location.
     */
    private var lastLocation: Location? = null

    /**
     * These subjects are returned by startSelectCurrencyActivity and startSelectCountryActivity,
     * and onActivityResult emits on them when the matching request comes back with RESULT_OK. A
     * cancelled selection emits nothing. Each call returns the same instance, so earlier
     * subscribers also receive later selections.
     */
    private val selectCurrencySubject = PublishSubject.create<SelectionResult<ConversionRate>>()
    private val selectCountrySubject = PublishSubject.create<SelectionResult<String>>()
    private lateinit var geocoder: Geocoder
    /**
     * Flags read by onCreateOptionsMenu. showDeleteAllButton selects the spread-transaction menu
     * resource, and showRecurrencePeriod sets it.
     */
    private var showDeleteButton: Boolean = false
    private var showDeleteAllButton: Boolean = false
    private lateinit var interstitialAd: InterstitialAd

    @Inject
    lateinit var presenter: CreateTransactionPresenter
    @Inject
    lateinit var transactionRepository: TransactionRepository

    @Inject
    lateinit var upgradeUiHelper: PremiumUpgradeUiHelper

    /**
     * Sets up layout, insets, injection, widgets and listeners, then binds the presenter and
     * finally connects the location client.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_transaction)
        // Keep the content clear of the system bars
        container.setOnApplyWindowInsetsListener { _, insets ->
            container.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            insets
        }
        toolbar_container.setOnApplyWindowInsetsListener { _, insets ->
            toolbar_container.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }
        // Injection must happen before the autocomplete adapter and the click listeners below,
        // because both use injected fields.
        component.inject(this)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Restores the pending photo path, so a capture result delivered after the activity was
        // recreated can still locate its file.
        currentPhotoPath = savedInstanceState?.getString(KEY_CURRENT_PHOTO_PATH)

        geocoder = Geocoder(this)
        googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

        // The adapter is given transactionRepository as the source of its suggestions. Picking a
        // suggestion hands that transaction to the presenter; a null item is ignored.
        val autocompleteAdapter = TransactionAutocompleteAdapter(this, R.layout.list_item_transaction_autocompletion, transactionRepository)
        notes.setAdapter(autocompleteAdapter)
        notes.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val transaction = autocompleteAdapter.getItem(position)
            transaction?.let { presenter.onAutoCompleteTransactionSelected(transaction) }
        }

        // The hint shows zero with two fraction digits in the device locale, for example "0.00" or
        // "0,00".
        val format = NumberFormat.getNumberInstance()
        format.minimumFractionDigits = 2
        amount_spent.hint = format.format(0L)

        // The interstitial is only created here. Nothing is requested until the presenter calls
        // loadAd.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial_ad_unit_id)

        save_button.setOnClickListener { presenter.onSaveTransactionClicked() }
        currency_button.setOnClickListener { presenter.onCurrencyClicked() }
        country_input.setOnClickListener { presenter.onCountryClicked() }
        date_input.setOnClickListener { presenter.onDateClicked() }
        payment_method.setOnClickListener { presenter.onPaymentMethodClicked() }
        spread_period_input.setOnClickListener { presenter.updateSpreadPeriodClicked() }
        recurrence_period.setOnClickListener { presenter.updateSpreadPeriodClicked() }
        delete_recurrence_period.setOnClickListener { presenter.deleteSpreadPeriodClicked() }
        place.setOnClickListener { presenter.onPlaceClicked() }
        delete_place_button.setOnClickListener { presenter.onRemovePlaceClicked() }
        add_image_button.setOnClickListener { presenter.onSelectImageClicked() }
        delete_image_button.setOnClickListener {presenter.onRemoveImageClicked()  }
        image.setOnClickListener { presenter.onImageClicked() }
        category_icon.setOnClickListener { presenter.onCategoryIconClicked() }
        overlay_dark.setOnClickListener { presenter.onOverlayClicked() }
        category_picker.setOnCategorySelectedListener { presenter.onCategorySelected(it) }
        category_picker.setOnTransactionSelectedListener { presenter.onAutoCompleteTransactionFromPickerSelected(it) }
        // The numpad writes its digits into amount_spent.
        numpad.setTextView(amount_spent)
        // The minus key does not insert a sign. It marks the entry as a refund and opens the
        // overflow menu, where the refund toggle shows as checked.
        numpad.setOnMinusClicked {
            isRefund = true
            toolbar.showOverflowMenu()
        }
        // The keyboard's Done action saves the entry exactly like the save button. Other editor
        // actions are ignored.
        RxTextView.editorActions(amount_spent)
                .subscribe {
                    if (it != null && it == EditorInfo.IME_ACTION_DONE) {
                        presenter.onSaveTransactionClicked()
                    }
                }
        // With an EXTRA_TRANSACTION_ID the presenter is bound with that id; without it, the
        // presenter is bound with no id. The notification flag below is checked independently of
        // this.
        val intent = intent
        if (intent != null && intent.hasExtra(EXTRA_TRANSACTION_ID)) {
            val transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID)
            presenter.bindView(this, transactionId)
        } else {
            presenter.bindView(this)
        }
        if (intent != null && intent.getBooleanExtra(EXTRA_OPENED_FROM_NOTIFICATION, false)) {
            presenter.onOpenedFromNotification()
        }
        // Connecting after bindView means onConnected, and therefore any geocoding emission,
        // happens only after the presenter is bound to this view.
        googleApiClient?.connect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the pending photo path, because the camera app may run while this activity is
        // destroyed.
        outState.putString(KEY_CURRENT_PHOTO_PATH, currentPhotoPath)
    }

    override fun loadAd() {
        // Starts an asynchronous load. isAdLoaded reports true only once it has finished.
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun isAdLoaded() = interstitialAd.isLoaded

    /**
     * Applies the category's icon and its colour to the toolbar background, every row icon, the
     * notes drawable, the traveler icon, the save button and both progress spinners, so the whole
     * form is tinted consistently.
     */
    override fun setSelectedCategory(category: Category) {
        category_icon.setImageResource(category.iconResource)
        toolbar_container.setBackgroundColor(category.color)
        country_input.iconColor = category.color
        date_input.iconColor = category.color
        spread_period_input.iconColor = category.color
        recurrence_period.iconColor = category.color
        payment_method.iconColor = category.color
        notes.setDrawableTintColor(category.color)
        ImageViewCompat.setImageTintList(icon_traveler, ColorStateList.valueOf(category.color))
        place.iconColor = category.color
        add_image_button.iconColor = category.color
        save_button.backgroundTintList = ColorStateList.valueOf(category.color)
        image_progress.indeterminateTintList = ColorStateList.valueOf(category.color)
        country_progress.indeterminateTintList = ColorStateList.valueOf(category.color)
    }

    override fun setMaxDecimalPlaces(decimalPlaces: Int) {
        // Replaces all filters on the amount field with one DecimalPlacesInputFilter, so any
        // filter set earlier is dropped.
        amount_spent.filters = arrayOf<InputFilter>(DecimalPlacesInputFilter(decimalPlaces))
    }

    /**
     * Chooses the menu resource from showDeleteAllButton, then hides items or sets their check
     * state from the flags. Both resources must contain the delete, refund and affects-budget ids,
     * because findItem's result is dereferenced directly.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        when(showDeleteAllButton) {
            true -> menuInflater.inflate(R.menu.menu_spread_transaction, menu)
            false -> menuInflater.inflate(R.menu.menu_create_transaction, menu)
        }

        if (!showDeleteButton) {
            menu.findItem(R.id.action_menu_delete_transaction).isVisible = false
        }
        if (hideRefundToggle) {
            menu.findItem(R.id.action_menu_refund).isVisible = false
        } else {
            menu.findItem(R.id.action_menu_refund).isChecked = isRefund
        }
        if (hideAffectsBudgetToggle) {
            menu.findItem(R.id.action_menu_affects_budget).isVisible = false
        } else {
            menu.findItem(R.id.action_menu_affects_budget).isChecked = !excludeFromAvg
        }
        return true
    }

    /**
     * Delete is handled and consumed here. The two toggles fall through to super after being
     * updated.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_menu_delete_transaction) {
            presenter.onDeleteClicked()
            return true
        } else if (item.itemId == R.id.action_menu_affects_budget) {
            // The framework does not flip the check mark of options-menu items, so it is toggled
            // here. The property setter then rebuilds the menu from the new value.
            item.isChecked = !item.isChecked
            // Example: the item is checked (affects budget) and is tapped, so it becomes unchecked
            // and excludeFromAvg becomes true.
            excludeFromAvg = !item.isChecked
        } else if (item.itemId == R.id.action_menu_refund) {
            item.isChecked = !item.isChecked
            isRefund = item.isChecked
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Unbinding comes before the client disconnects, so the presenter stops calling into this
        // view before teardown continues.
        presenter.unbindView()
        googleApiClient?.disconnect()
        super.onDestroy()
    }

    /**
     * Both toggles are shown or hidden together, and the menu is rebuilt to apply them.
     */
    override fun showRefundAndAffectsBudget() {
        hideRefundToggle = false
        hideAffectsBudgetToggle = false
        invalidateOptionsMenu()
    }

    override fun hideRefundAndAffectsBudget() {
        hideRefundToggle = true
        hideAffectsBudgetToggle = true
        invalidateOptionsMenu()
    }

    override fun showDeleteButton() {
        showDeleteButton = true
        invalidateOptionsMenu()
    }

    override fun hideDeleteButton() {
        showDeleteButton = false
        invalidateOptionsMenu()
    }

    override fun setCurrency(currency: Currency, fxRate: String, homeUnit: String) {
        // The rate line is built from the format_currency_rate string, with homeUnit as the first
        // argument and fxRate as the second.
        currency_textview.text = currency.currencyCode
        fx_rate.text = getString(R.string.format_currency_rate, homeUnit, fxRate)
    }

    override fun setCountry(countryName: String?) {
        // With a null name the row falls back to its placeholder prompt.
        country_input.label = countryName ?: getString(R.string.create_transaction_country)
    }

    override fun setPlaceName(name: String) {
        // Showing a place name also reveals the delete button. showAddPlaceButton reverses both.
        place.label = name
        delete_place_button.visibility = View.VISIBLE
    }

    override fun setPlaceCoordinates(coordinates: String) {
        place.subLabel = coordinates
    }

    override fun showPlaceCoordinates() {
        place.showSublabel()
    }

    override fun hidePlaceCoordinates() {
        place.hideSublabel()
    }

    /**
     * Returns the row to its empty state: the prompt label is shown, the coordinates are hidden
     * and the delete button is removed.
     */
    override fun showAddPlaceButton() {
        place.hideSublabel()
        place.label = getString(R.string.create_transaction_add_place)
        delete_place_button.visibility = View.GONE
    }

    override fun close() {
        finish()
    }

    override fun showGeocodingProgress() {
        // While locating, the currency text is reset to its placeholder so that a stale code is
        // not shown next to the spinner.
        currency_textview.text = getString(R.string.create_transaction_currency)
        country_progress.visibility = View.VISIBLE
    }

    override fun hideGeocodingProgress() {
        country_progress.visibility = View.GONE
    }

    /**
     * Launches the currency picker and returns the shared subject. The caller must subscribe
     * before the result arrives, since the subject does not replay; subscribing right after this
     * call satisfies that, because onActivityResult runs later on the main thread.
     */
    override fun startSelectCurrencyActivity(): Observable<SelectionResult<ConversionRate>> {
        startActivityForResult(SelectCurrencyActivity.buildIntent(this, true, true), REQUEST_CODE_SELECT_CURRENCY)
        return selectCurrencySubject
    }

    override fun startSelectCountryActivity(): Observable<SelectionResult<String>> {
        startActivityForResult(SelectCountryActivity.buildIntent(this), REQUEST_CODE_SELECT_COUNTRY)
        return selectCountrySubject
    }

    override fun showDatePickerDialog(calendar: Calendar) {
        // The picker opens at the given calendar's date. The month is zero-based, as in Calendar,
        // and the values are passed unchanged to presenter.onDateSet.
        val dialog = DatePickerDialog(this, R.style.DateDialogTheme, DatePickerDialog.OnDateSetListener { view, year, month, day ->
            presenter.onDateSet(year, month, day)

        },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])
        dialog.setCancelable(true)
        dialog.show()
    }

    override fun setDate(calendar: Calendar) {
        // The "today" and "yesterday" strings are handed to DateUtils together with the date.
        date_input.label = DateUtils.getShortDateString(calendar.time, getString(R.string.today), getString(R.string.yesterday), this)
    }

    override fun showEmptyAmountError() {
        showErrorToast(this, getString(R.string.create_transaction_error_amount_empty))
    }

    override fun showUpgradePremiumDialog() {
        // The confirm listener opens the upgrade UI through upgradeUiHelper, with this activity as
        // the host.
        ConfirmationDialogFragment.newInstance(
                getString(R.string.create_transaction_premium_only),
                getString(R.string.create_transaction_premium_only_upgrade),
                getString(R.string.create_transaction_premium_only_cancel),
                object : ConfirmationDialogFragment.OnConfirmClickListener {
                    override fun onConfirmClicked() {
                        upgradeUiHelper.showUpradeUi(this@CreateTransactionActivity)
                    }
                }
        ).show(supportFragmentManager, ConfirmationDialogFragment::class.java.simpleName)
    }

    /**
     * Adapter positions map one-to-one onto the travelers list, so a position is used directly as
     * an index into it. A Spinner also reports selections made through setSelection, so
     * setSelectedTraveler can reach the presenter as onTravelerSelected.
     */
    override fun setTravelers(travelers: List<Traveler>) {
        val userAdapter = UserAdapter(this, travelers)
        user_spinner.adapter = userAdapter
        user_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Negative positions are ignored, so only valid list indexes are looked up.
                if (position >= 0) {
                    presenter.onTravelerSelected(travelers[position])
                }
            }

        }
    }

    override fun setSelectedTraveler(position: Int) {
        user_spinner.setSelection(position)
    }

    override fun hideTravelers() {
        user_spinner.visibility = View.GONE
        icon_traveler.visibility = View.GONE
    }

    override fun showNoCurrencyError() {
        showErrorToast(this, getString(R.string.create_transaction_error_no_currency))
    }

    override fun showSpreadExpenseDialog(recurrence: Recurrence?, startDate: Date, endDate: Date?, onCreateClicked: (Recurrence, Date, Date?) -> Unit) {
        // The dialog reports the chosen recurrence and dates through onCreateClicked. This
        // activity does not handle the result itself.
        RecurringExpenseDialog.show(supportFragmentManager, recurrence, startDate, endDate, onCreateClicked)
    }

    /**
     * Sets showDeleteAllButton, so the rebuilt menu comes from the spread-transaction resource,
     * and shows the recurrence row with its delete button.
     */
    override fun showRecurrencePeriod(recurrencePeriod: RecurrencePeriod) {
        showDeleteAllButton = true
        invalidateOptionsMenu()
        recurring_period_container.visibility = View.VISIBLE
        recurrence_period.label = getString(recurrencePeriod.recurrence.nameResourceId)
        // With an end date the sublabel uses recurring_from_to with both short dates. With a null
        // end date it uses recurring_from with only the start date.
        recurrence_period.subLabel = if (recurrencePeriod.endDate != null) {
            getString(R.string.recurring_from_to,
                    DateUtils.getShortDateString(recurrencePeriod.startDate, getString(R.string.today), getString(R.string.yesterday), this),
                    DateUtils.getShortDateString(recurrencePeriod.endDate, getString(R.string.today), getString(R.string.yesterday), this))
        } else {
            getString(R.string.recurring_from, DateUtils.getShortDateString(recurrencePeriod.startDate, getString(R.string.today), getString(R.string.yesterday), this))
        }
        recurrence_period.showSublabel()
        delete_recurrence_period.visibility = View.VISIBLE
    }

    override fun hideSpreadPeriod() {
        recurring_period_container.visibility = View.GONE
    }

    /**
     * If no ad has loaded, onAdFailed runs at once, so the caller never waits. Otherwise
     * onAdFinished runs when the user closes the ad.
     */
    override fun showInterstitialAd(onAdFinished: () -> Unit, onAdFailed: () -> Unit) {
        if (interstitialAd.isLoaded) {
            interstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    onAdFinished()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    onAdFailed()
                }
            }
            interstitialAd.show()
        } else {
            onAdFailed()
        }
    }

    /**
     * Each branch dispatches on its request code, and results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_CURRENCY && resultCode == Activity.RESULT_OK) {
            // The chosen rate is read from the result through SelectCurrencyActivity's own helper
            // and forwarded as a successful selection.
            val conversionRate = SelectCurrencyActivity.getConversionRate(data!!)
            selectCurrencySubject.onNext(SelectionResult.successful(conversionRate))
        }
        if (requestCode == REQUEST_CODE_SELECT_COUNTRY && resultCode == Activity.RESULT_OK) {
            // The country code is read from the "EXTRA_COUNTRY_CODE" extra of the result.
            val countryCode = data!!.getStringExtra("EXTRA_COUNTRY_CODE")
            selectCountrySubject.onNext(SelectionResult.successful(countryCode))
        }
        if (requestCode == REQUEST_CODE_SELECT_PLACE && resultCode == Activity.RESULT_OK) {
            // The place comes back as a Serializable extra under "EXTRA_PLACE" and is passed
            // straight to the presenter.
            val place = data!!.getSerializableExtra("EXTRA_PLACE") as Place
            presenter.onPlaceSelected(place)
        }
        // A result without data is ignored. A missing or unparsable type is ignored too; only
        // FileNotFoundException is caught and logged.
        if (requestCode == REQUEST_CODE_OPEN_IMAGE && resultCode == Activity.RESULT_OK && data != null){
            val uri = data.data!!
            try {
                val mediaType = contentResolver.getType(uri)?.let { MediaType.parse(it) }
                if (mediaType != null) {
                    presenter.onImageChosen(contentResolver, uri, mediaType)
                }
            } catch (e: FileNotFoundException) {
                Timber.e(e)
            }
        }
        // Because EXTRA_OUTPUT was supplied, the camera writes into the prepared file. The Uri is
        // therefore built from currentPhotoPath rather than from the result intent.
        if (requestCode == REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            val uri = Uri.fromFile(File(currentPhotoPath))
            val mediaType = MediaType.parse("image/*")!!

            presenter.onImageChosen(contentResolver, uri, mediaType)
        }
    }

    override fun refreshLocation() {
        // Shares the same path as onConnected: check the permission, then locate and geocode.
        determineLocationOrAskForPermission()
    }

    override fun onConnected(bundle: Bundle?) {
        determineLocationOrAskForPermission()
    }

    /**
     * Suspension is not handled, and nothing is emitted on geocodingResult.
     */
    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * A failed connection emits nothing on geocodingResult, so the presenter receives no geocoding
     * outcome in that case.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Both fine and coarse location are requested together. The answer arrives in
     * onRequestPermissionsResult, which either continues with the lookup or emits Failure.
     */
    private fun determineLocationOrAskForPermission() {
        if (!hasLocationPermissions()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE_LOCATION_PERMISSIONS)
        } else {
            determineCountryCodeFromLocation()
        }
    }

    /**
     * Emits exactly one result per call. With no last fix it emits Failure. When geocoding
     * succeeds it emits WithCountryAndCity, WithCountry or OnlyCoordinates, depending on which
     * address fields are present. On an error or timeout it emits OnlyCoordinates from the last
     * fix.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    private fun determineCountryCodeFromLocation() {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        if (lastLocation != null) {
            // Geocoder.getFromLocation blocks, so the Single runs on the IO scheduler. There is no
            // observeOn, so geocodingSubject emits on that background thread, and subscribers must
            // switch threads themselves before touching views.
            Single.create<Address> { emitter ->
                try {
                    // At most one address is requested, and only the first entry is used.
                    val addresses = geocoder.getFromLocation(lastLocation!!.latitude, lastLocation!!.longitude, 1)
                    if (addresses.isNotEmpty()) {
                        emitter.onSuccess(addresses[0])
                    } else {
                        // tryOnError is used so that an error raised after the timeout has already
                        // disposed the Single is dropped, rather than sent to RxJava's global
                        // error handler.
                        emitter.tryOnError(RuntimeException("Couldn't determine address"))
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Geocoding failed")
                    emitter.tryOnError(e)
                }
            }
                    .timeout(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ address: Address ->
                        val result = when {
                            // The success cases take the coordinates from the returned Address,
                            // while the fallback takes them from lastLocation. All coordinates are
                            // passed through roundToDecimals(6).
                            address.cityOrRegion != null && address.countryCode != null -> GeocodingResult.WithCountryAndCity(address.latitude.roundToDecimals(6), address.longitude.roundToDecimals(6), address.cityOrRegion!!, address.countryCode!!)
                            address.countryCode != null -> GeocodingResult.WithCountry(address.latitude.roundToDecimals(6), address.longitude.roundToDecimals(6), address.countryCode!!)
                            else -> GeocodingResult.OnlyCoordinates(lastLocation!!.latitude.roundToDecimals(6), lastLocation!!.longitude.roundToDecimals(6))
                        }
                        geocodingSubject.onNext(result)

                    }, {
                        // Timeouts, geocoder exceptions and empty address lists all end here, so
                        // the presenter still receives the raw coordinates.
                        geocodingSubject.onNext(GeocodingResult.OnlyCoordinates(lastLocation!!.latitude.roundToDecimals(6), lastLocation!!.longitude.roundToDecimals(6)))
                    })
        } else {
            // No last fix is available, so nothing can be geocoded and Failure is emitted at once.
            geocodingSubject.onNext(GeocodingResult.Failure)
        }
    }

    /**
     * Each request code resumes the action that asked for the permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            // Both location permissions must be granted. A size of 2 matches the two permissions
            // requested, and a cancelled request with an empty array emits Failure.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                determineCountryCodeFromLocation()
            } else {
                geocodingSubject.onNext(GeocodingResult.Failure)
            }
        } else if (requestCode == REQUEST_CODE_READ_STORAGE_PERMISSION_CHOOSE_IMAGE) {
            // If storage access is denied or the request is cancelled, nothing happens, and the
            // chooser or camera is simply not opened.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageChooser()
            }
        } else if (requestCode == REQUEST_CODE_READ_STORAGE_PERMISSION_TAKE_PHOTO){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startTakePhotoActivity()
            }
        }
    }

    override fun hasLocationPermissions(): Boolean {
        // Delegates to the application context's extension, so the check does not depend on this
        // activity's state.
        return applicationContext.hasLocationPermissions()
    }

    /**
     * onDismissed runs only when OK is pressed. Closing the dialog another way, such as with back,
     * does not call it.
     */
    override fun showLocationPermissionDialog(onDismissed: () -> Unit) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder
                .setMessage(getString(R.string.create_transaction_location_permission_message))
                .setPositiveButton(R.string.common_ok) { _, _ -> onDismissed() }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    override fun startPlacesActivity(latLng: LatLng?) {
        // The selected place returns through onActivityResult under REQUEST_CODE_SELECT_PLACE and
        // reaches presenter.onPlaceSelected.
        startActivityForResult(PlacesActivity.getIntent(this, latLng), REQUEST_CODE_SELECT_PLACE)
    }

    override fun hasCamera(): Boolean {
        return hasCameraFeature()
    }

    override fun showImageSourceDialog(onTakePhotoClicked: () -> Unit, onPickImageClicked: () -> Unit) {
        ImageSourceDialog.show(supportFragmentManager, onTakePhotoClicked, onPickImageClicked)
    }

    override fun openImageChooser() {
        // The presenter's request goes through the permission check. If access is missing,
        // onRequestPermissionsResult opens the chooser once access is granted.
        openImageChooserOrAskForPermission()
    }

    override fun takePhoto() {
        // The camera path also checks read-storage permission first, and resumes through
        // onRequestPermissionsResult under its own request code.
        takePhotoOrAskForPermission()
    }

    override fun showImage() {
        image.visibility = View.VISIBLE
        delete_image_button.visibility = View.VISIBLE
    }

    override fun hideImage() {
        image.visibility = View.GONE
        delete_image_button.visibility = View.GONE
    }

    override fun setImageUrl(url: String) {
        // Glide loads the image asynchronously and centre-crops it into the view.
        Glide.with(this)
                .load(url)
                .centerCrop()
                .into(image)
    }

    override fun showCategoryPicker() {
        // Focus is cleared and the keyboard is hidden so the overlay and picker are not covered. A
        // tap on the overlay goes to presenter.onOverlayClicked.
        amount_spent.clearFocus()
        ViewUtils.hideKeyboard(this)
        overlay_dark.visibility = View.VISIBLE
        category_picker.visibility = View.VISIBLE
    }

    override fun hideCategoryPicker() {
        overlay_dark.visibility = View.GONE
        category_picker.visibility = View.GONE
    }

    override fun selectAmountTextField() {
        amount_spent.requestFocus()
    }

    override fun unselectAmountTextField() {
        amount_spent.clearFocus()
    }

    override fun startPremiumUpgradeActivity() {
        PremiumSubscriptionsActivity.start(this)
    }

    override fun showConnectionError() {
        // Both snackbars are anchored to the window's content root.
        Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showUnknownError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun startFullscreenImageActivity(imageUrl: String) {
        FullscreenImageActivity.start(this, imageUrl)
    }

    override fun showCountryAndPlace() {
        country_input.visibility = View.VISIBLE
        container_place.visibility = View.VISIBLE
    }

    override fun hideCountryAndPlace() {
        country_input.visibility = View.GONE
        container_place.visibility = View.GONE
    }

    /**
     * Shows a popup anchored to the payment row, listing each method followed by one extra
     * "manage" row. Every method must have a non-null uid, because it is asserted when the element
     * ids are built.
     */
    override fun showPaymentMethods(
        paymentMethods: List<PaymentMethod>,
        onPaymentMethodSelected: (PaymentMethod) -> Unit,
        onManagePaymentMethodsSelected: () -> Unit
    ) {
        val dropdownElements = paymentMethods
            .map { paymentMethod ->
                DropDownElement(
                    id = paymentMethod.uid!!,
                    name = paymentMethod.localizedName(this)
                )
            }
            .plus(
                DropDownElement(
                    id = "manage",
                    name = getString(R.string.create_transaction_manage_payment_methods),
                    textColor = getCompatColor(R.color.colorPrimary)
                )
            )
            .toTypedArray()

        val dropDownAdapter = DropDownAdapter(this)
        dropDownAdapter.setElements(*dropdownElements)
        val popupWindow = ListPopupWindow(this)
        popupWindow.anchorView = payment_method
        popupWindow.setAdapter(dropDownAdapter)
        // The popup is sized to its widest row instead of the anchor's width.
        popupWindow.setContentWidth(dropDownAdapter.measureContentWidth())
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            if (position < paymentMethods.size) {
                onPaymentMethodSelected(paymentMethods[position])
            } else {
                onManagePaymentMethodsSelected()
            }
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    override fun startPaymentMethodsActivity() {
        PaymentMethodListActivity.start(this)
    }

    /**
     * Opens the chooser directly when access is already granted. Otherwise it requests access
     * under the choose-image code, which resumes in onRequestPermissionsResult.
     */
    private fun openImageChooserOrAskForPermission() {
        if (hasReadExternalStoragePermission()) {
            startImageChooserActivity(REQUEST_CODE_OPEN_IMAGE)
        } else {
            requestReadExternalStoragePermission(REQUEST_CODE_READ_STORAGE_PERMISSION_CHOOSE_IMAGE)
        }
    }

    /**
     * Uses the same read-storage check as the chooser, but with the take-photo request code, so
     * the grant resumes the camera instead.
     */
    private fun takePhotoOrAskForPermission() {
        if (hasReadExternalStoragePermission()) {
            startTakePhotoActivity()
        } else {
            requestReadExternalStoragePermission(REQUEST_CODE_READ_STORAGE_PERMISSION_TAKE_PHOTO)
        }
    }

    /**
     * The name is "JPEG_", then the timestamp in yyyyMMdd_HHmmss form, then an underscore, a
     * random part added by createTempFile, and ".jpg". Locale.US keeps the timestamp digits ASCII
     * on every device locale. As a side effect the method records the path in currentPhotoPath.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir = outputImageDirectory
        val image = File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        )

        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Launches the camera only when an app can handle the capture intent and the target file could
     * be created. In every other case nothing happens and no result is expected.
     */
    private fun startTakePhotoActivity() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The file is shared through FileProvider under the file_authority string, and
                    // the resulting content Uri is passed as EXTRA_OUTPUT so the camera app writes
                    // the photo into it.
                    val photoURI: Uri = FileProvider.getUriForFile(
                            this,
                            getString(R.string.file_authority),
                            it
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE_IMAGE)
                }
            }
        }
    }

    override fun onBackPressed() {
        // When the presenter returns true, the back press is consumed and the activity stays open.
        if (!presenter.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult dispatch purely on them.
     */
    companion object {
        private const val EXTRA_TRANSACTION_ID = "EXTRA_TRANSACTION_ID"
        const val EXTRA_OPENED_FROM_NOTIFICATION = "EXTRA_OPENED_FROM_NOTIFICATION"

        const val REQUEST_CODE_LOCATION_PERMISSIONS = 1
        private const val REQUEST_CODE_SELECT_CURRENCY = 2
        private const val REQUEST_CODE_SELECT_COUNTRY = 4
        const val REQUEST_CODE_SELECT_PLACE = 5
        private const val REQUEST_CODE_OPEN_IMAGE = 6
        private const val REQUEST_CODE_READ_STORAGE_PERMISSION_CHOOSE_IMAGE = 7
        private const val REQUEST_CODE_READ_STORAGE_PERMISSION_TAKE_PHOTO = 8
        private const val REQUEST_CODE_CAPTURE_IMAGE = 9

        private const val KEY_CURRENT_PHOTO_PATH = "KEY_CURRENT_PHOTO_PATH"


        /**
         * An intent without extras binds the presenter with no transaction id.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, CreateTransactionActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * Adds EXTRA_TRANSACTION_ID, which onCreate reads to bind the presenter with that id.
         */
        fun start(context: Context, transactionId: String) {
            val intent = createIntent(context)
            intent.putExtra(EXTRA_TRANSACTION_ID, transactionId)
            context.startActivity(intent)
        }
    }

}
