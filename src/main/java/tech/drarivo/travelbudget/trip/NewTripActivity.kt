/*
 * Shows a form for creating a trip or editing an existing one, acting as the passive view of
 * NewTripPresenter. The View properties read and write the form widgets directly, while button
 * clicks and activity results are forwarded to the presenter, which calls back through the show,
 * set and hide methods. onCreate inflates the layout, injects the presenter, attaches every
 * listener, then binds the presenter with or without a trip id. onDestroy unbinds it again.
 */
package tech.drarivo.travelbudget.trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.snackbar.Snackbar

import java.io.FileNotFoundException
import java.util.Currency

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_new_trip.*

import okhttp3.MediaType

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.deep_link.showErrorToast
import tech.drarivo.travelbudget.common.extension.hasReadExternalStoragePermission
import tech.drarivo.travelbudget.common.extension.getRandomStockImage
import tech.drarivo.travelbudget.common.extension.navigateUp
import tech.drarivo.travelbudget.common.extension.requestReadExternalStoragePermission
import tech.drarivo.travelbudget.common.extension.startImageChooserActivity
import tech.drarivo.travelbudget.common.extension.setDrawableTintColor
import tech.drarivo.travelbudget.common.views.DecimalPlacesInputFilter
import tech.drarivo.travelbudget.select_currency.SelectCurrencyActivity

import timber.log.Timber

class NewTripActivity : BaseActivity(), NewTripPresenter.View {

    /**
     * Reads and writes the text field on every access with no cached copy, so the value is always
     * what is currently typed.
     */
    override var name: String
        get() = findViewById<EditText>(R.id.name_text).text.toString()
        set(value) = findViewById<EditText>(R.id.name_text).setText(value)

    /**
     * Returned as the raw typed text with no parsing here, so an empty field yields empty text.
     */
    override val budget: String
        get() = findViewById<EditText>(R.id.budget_text).text.toString()
    /**
     * Once onCreate has attached the budget watcher, setting text here also updates the delete
     * button's visibility.
     */
    override fun setBudget(budget: String) = findViewById<EditText>(R.id.budget_text).setText(budget)

    override val initialBalance: String
        get() = findViewById<EditText>(R.id.initial_balance_text).text.toString()
    override fun setInitialBalance(balance: String) = findViewById<EditText>(R.id.initial_balance_text).setText(balance)

    /**
     * The checkbox itself holds the state, so toggling it through the label below is seen by the
     * getter too.
     */
    override var locationsEnabled: Boolean
        get() = findViewById<MaterialCheckBox>(R.id.locations_enabled_checkbox).isChecked
        set(value) {
            findViewById<MaterialCheckBox>(R.id.locations_enabled_checkbox).isChecked = value
        }

    /**
     * Filled by component.inject in onCreate, so it must not be read before that call runs.
     */
    @Inject
    lateinit var presenter: NewTripPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view accessors used below look views up in this inflated layout, so
        // inflation has to come before any of them.
        setContentView(R.layout.activity_new_trip)
        // Injecting here, ahead of bindView further down, ensures the presenter exists when it is
        // bound.
        component.inject(this)

        val toolbar = findViewById<Toolbar>(app.dailyspend.android.R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Both buttons are wired, but the presenter decides which one is visible through
        // showCreateTripButton or showUpdateTripButton.
        create.setOnClickListener {
            presenter.onCreateClicked()
        }
        update.setOnClickListener {
            presenter.onUpdateClicked()
        }
        base_currency.setOnClickListener {
            presenter.onBaseCurrencyClicked()
        }
        change_image_button.setOnClickListener {
            presenter.onChangeImageClicked()
        }

        // Handle system insets
        container.setOnApplyWindowInsetsListener { v, insets ->
            container.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            // Pads the container by the bottom inset and the toolbar by the top inset, so content
            // clears the system bars; the insets are returned unchanged.
            toolbar.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }

        // Style views
        base_currency.iconColor = ContextCompat.getColor(this, R.color.colorPrimary)
        name_text.setDrawableTintColor(ContextCompat.getColor(this, R.color.colorPrimary))
        budget_text.setDrawableTintColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // Clearing the text fires the watcher below, which then hides this button.
        delete_budget_button.setOnClickListener { budget_text.setText("") }
        budget_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, typing "5" shows the clear button and deleting that digit hides it
                // again.
                delete_budget_button.visibility = if (!budget_text.text.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        budget_info_button.setOnClickListener { BudgetInfoActivity.start(this) }

        initial_balance_text.setDrawableTintColor(ContextCompat.getColor(this, R.color.colorPrimary))
        delete_initial_balance_button.setOnClickListener { initial_balance_text.setText("") }
        initial_balance_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                delete_initial_balance_button.visibility = if (!initial_balance_text.text.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initial_balance_info_button.setOnClickListener { InitialBalanceInfoActivity.start(this) }

        // The presenter is bound only after every listener and text watcher is attached, so values
        // it fills in (for example a stored budget in edit mode) already update the delete-button
        // visibility.
        // The trip id extra selects the mode: bindView with an id for an existing trip, without
        // one for a new trip.
        if (intent != null && intent.hasExtra(EXTRA_TRIP_ID)) {
            // Carries the id supplied by start(context, tripId).
            val tripId = intent.getStringExtra(EXTRA_TRIP_ID)!!
            presenter.bindView(this, tripId)
        } else {
            presenter.bindView(this)
        }

        // "Locations" feature
        locations_info_button.setOnClickListener { LocationsInfoActivity.start(this) }
        // Tapping the label flips the checkbox, so unchecked becomes checked and vice versa.
        enable_locations_text.setOnClickListener { locations_enabled_checkbox.isChecked = !locations_enabled_checkbox.isChecked }
    }

    /**
     * Handles the home arrow with the navigateUp extension and consumes the event, while any other
     * item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateUp()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Unbinds the presenter before the superclass tears the activity down, so the presenter
     * releases its binding to this view first.
     */
    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Only one of the two action buttons is shown at a time, and showUpdateTripButton below does
     * the reverse.
     */
    override fun showCreateTripButton() {
        create.visibility = View.VISIBLE
        update.visibility = View.GONE
    }

    override fun showUpdateTripButton() {
        create.visibility = View.GONE
        update.visibility = View.VISIBLE
    }

    override fun close() {
        finish()
    }

    override fun startSelectCurrencyActivity() {
        // The picked currency comes back in onActivityResult under REQUEST_CODE_SELECT_CURRENCY.
        val intent = SelectCurrencyActivity.buildIntent(this, false, false)
        startActivityForResult(intent, REQUEST_CODE_SELECT_CURRENCY)
    }

    override fun setSelectedCurrency(currency: Currency) {
        // Both the symbol and the display name come from java.util.Currency in the default locale,
        // so the label text varies with the device locale.
        base_currency.label = getString(R.string.new_trip_selected_currency, currency.symbol, currency.displayName)
    }

    /**
     * The request code tells the two results apart. The currency result passes only the target
     * currency code of the returned conversion rate to the presenter, and the image result is
     * handled only when data is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SELECT_CURRENCY && resultCode == Activity.RESULT_OK) {
            val rate = SelectCurrencyActivity.getConversionRate(data!!)
            presenter.onCurrencySelected(rate.targetCurrencyCode)
        }
        if (requestCode == REQUEST_CODE_OPEN_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data!!
            try {
                // Resolves the chosen file's MIME type and parses it into an OkHttp MediaType for
                // the presenter. A FileNotFoundException is only logged, so the presenter is not
                // called, while other exceptions propagate.
                val contentType = contentResolver.getType(uri)!!
                val mediaType = MediaType.parse(contentType)!!
                presenter.onImageChosen(contentResolver, uri, mediaType)
            } catch (ex: FileNotFoundException) {
                Timber.e(ex)
            }
        }
    }

    /**
     * Assigning filters replaces any input filters set in the layout rather than adding to them,
     * and both amount fields get the same limit.
     */
    override fun setMaxDecimalPlaces(decimalPlaces: Int) {
        budget_text.filters = arrayOf(DecimalPlacesInputFilter(decimalPlaces))
        initial_balance_text.filters = arrayOf(DecimalPlacesInputFilter(decimalPlaces))
    }

    override fun showEmptyNameError() {
        showErrorToast(this, getString(R.string.new_trip_empty_name_error))
    }

    /**
     * If permission is already granted, the chooser's result returns under
     * REQUEST_CODE_OPEN_IMAGE; otherwise a permission request is made under
     * REQUEST_CODE_READ_STORAGE_PERMISSION.
     */
    override fun openImageChooserOrAskForPermission() {
        if (hasReadExternalStoragePermission()) {
            startImageChooserActivity(
                REQUEST_CODE_OPEN_IMAGE
            )
        } else {
            requestReadExternalStoragePermission(REQUEST_CODE_READ_STORAGE_PERMISSION)
        }
    }

    /**
     * A non-null local uri takes precedence over the url, and either one is center-cropped into
     * image_view.
     */
    override fun setImageUrl(url: String, uri: Uri?) {
        if (uri != null) {
            Glide.with(this).load(uri).centerCrop().into(image_view)
        } else {
            Glide.with(this).load(url).centerCrop().into(image_view)
        }
    }

    /**
     * The stock image is picked by getRandomStockImage from the trip name.
     */
    override fun showRandomImage(tripName: String) {
        Glide.with(this)
            .load(getRandomStockImage(tripName))
            .centerCrop()
            .into(image_view)
    }

    /**
     * Shows a short Snackbar anchored to the content root, as showUnknownError does.
     */
    override fun showConnectionError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showUnknownError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.unknown_error, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The progress indicator takes the change button's place, so no new image can be requested
     * until hideImageLoading restores it.
     */
    override fun showImageLoading() {
        image_progress.visibility = View.VISIBLE
        change_image_button.visibility = View.GONE
    }

    override fun hideImageLoading() {
        image_progress.visibility = View.GONE
        change_image_button.visibility = View.VISIBLE
    }

    companion object {

        /**
         * The three request codes are distinct, so onActivityResult can tell which screen or
         * request produced a result.
         */
        private const val EXTRA_TRIP_ID = "EXTRA_TRIP_ID"
        private const val REQUEST_CODE_SELECT_CURRENCY = 1
        private const val REQUEST_CODE_READ_STORAGE_PERMISSION = 2
        private const val REQUEST_CODE_OPEN_IMAGE = 3

        /**
         * Starts the screen without a trip id extra, so onCreate binds the presenter for a new
         * trip.
         */
        fun start(context: Context) {
            val intent = Intent(context, NewTripActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Starts the screen with a trip id extra, so onCreate binds the presenter in edit mode for
         * that trip.
         */
        fun start(context: Context, tripId: String) {
            val intent = Intent(context, NewTripActivity::class.java)
            intent.putExtra(EXTRA_TRIP_ID, tripId)
            context.startActivity(intent)
        }
    }
}
