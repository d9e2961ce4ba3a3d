/*
 * Lets the user search for a place and returns the chosen one to the calling activity as a result.
 * onCreate reads optional coordinates from the launch intent, binds the presenter with them and
 * feeds debounced search text to it. The presenter then drives the screen through the View
 * callbacks, which toggle the error, empty, start and premium panels. Tapping a row finishes with
 * RESULT_OK and a Place under EXTRA_PLACE, and onDestroy tears down the search stream and then the
 * presenter.
 */
package tech.drarivo.travelbudget.places

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding.widget.RxTextView

import rx.Subscription

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.util.ViewUtils

class PlacesActivity : BaseActivity(), PlacesPresenter.View {

    private val adapter = PlacesAdapter()

    private var searchSubscription: Subscription? = null

    @Inject
    internal lateinit var presenter: PlacesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places)
        // Injection must come before any use of presenter below, because reading a lateinit field
        // before it is set throws.
        component.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        findViewById<RecyclerView>(R.id.places).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.places).adapter = adapter

        // Coordinates are read only when KEY_LAT is present, and getIntent writes both keys
        // together, so the 0.0 defaults are not reached for a launch built there.
        val latLng = if (intent.hasExtra(KEY_LAT)) {
            LatLng(intent.getDoubleExtra(KEY_LAT, 0.0), intent.getDoubleExtra(KEY_LNG, 0.0))
        } else null

        findViewById<Button>(R.id.button_premium).setOnClickListener { presenter.onPremiumClicked() }

        presenter.bindView(this, latLng)

        // Text is sent only after one second without edits and only when it has three or more
        // characters; for example, typing "Rom" and pausing sends one search, while "Ro" sends
        // none. debounce without a scheduler runs on RxJava's computation scheduler, so the
        // presenter is called off the main thread.
        searchSubscription = RxTextView.textChanges(findViewById<EditText>(R.id.input_place))
            .debounce(1, TimeUnit.SECONDS)
            .filter { it.length > 2 }
            .subscribe {
                presenter.onSearchTextChanged(it.toString())
            }
        adapter.setOnPlaceClickedListener {
            // Inside apply, this is the Intent, while setResult and finish resolve to the
            // activity.
            Intent().apply {
                putExtra(EXTRA_PLACE, it.toPlace())
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Unsubscribing first stops pending debounced text from reaching the presenter after it is
        // unbound.
        searchSubscription?.unsubscribe()
        presenter.unbindView()
        super.onDestroy()
    }

    override fun setPlaces(places: List<PlaceListItem>) {
        adapter.setPlaces(places)
    }

    override fun showConnectionError() {
        findViewById<View>(R.id.view_connection_error).visibility = View.VISIBLE
    }

    override fun hideConnectionError() {
        findViewById<View>(R.id.view_connection_error).visibility = View.GONE
    }

    override fun showEmptyResults() {
        findViewById<View>(R.id.view_no_search_results).visibility = View.VISIBLE
    }

    override fun hideEmptyResults() {
        findViewById<View>(R.id.view_no_search_results).visibility = View.GONE
    }

    override fun showStartSearching() {
        findViewById<View>(R.id.view_start_searching).visibility = View.VISIBLE
    }

    override fun hideStartSearching() {
        findViewById<View>(R.id.view_start_searching).visibility = View.GONE
    }

    override fun showPremiumRequired() {
        findViewById<View>(R.id.view_premium_required).visibility = View.VISIBLE
    }

    override fun disableSearch() {
        // The keyboard is hidden before the field is disabled, so it does not stay open over an
        // unusable input.
        ViewUtils.hideKeyboard(this)
        findViewById<EditText>(R.id.input_place).clearFocus()
        findViewById<EditText>(R.id.input_place).isEnabled = false
    }

    override fun startPremiumUpgradeActivity() {
        PremiumSubscriptionsActivity.start(this)
    }

    companion object {

        const val EXTRA_PLACE = "EXTRA_PLACE"

        private const val KEY_LAT = "KEY_LAT"
        private const val KEY_LNG = "KEY_LNG"

        /**
         * Without coordinates, neither extra is written and the activity binds the presenter with
         * null.
         */
        fun getIntent(context: Context, coordinates: LatLng?): Intent {
            return Intent(context, PlacesActivity::class.java).apply {
                coordinates?.let {
                    putExtra(KEY_LAT, it.latitude)
                    putExtra(KEY_LNG, it.longitude)
                }
            }
        }
    }
}
