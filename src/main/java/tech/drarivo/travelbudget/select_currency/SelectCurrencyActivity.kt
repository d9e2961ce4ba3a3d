/*
 * Lets the user pick a conversion rate from a searchable list and returns it to the caller as an
 * activity result. Callers build the launch intent with buildIntent, whose two flags decide which
 * rows the adapter shows. They decode the result with getConversionRate, which reads the same
 * extra keys the click handler writes. Typed search text flows to the presenter, which pushes rate
 * lists and the explanation card back through the View methods. The presenter is bound only after
 * injection and the adapter are ready, and is unbound in onDestroy.
 */
package tech.drarivo.travelbudget.select_currency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.activity_select_currency.*
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.adapters.HeaderAdapter
import tech.drarivo.travelbudget.common.adapters.HeaderDecoration
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper
import tech.drarivo.travelbudget.util.MoneyFormatter
import javax.inject.Inject

class SelectCurrencyActivity : BaseActivity(), SelectCurrencyPresenter.View {

    companion object {

        /**
         * Both flags default to false, so a plain call launches with neither fx rates nor custom
         * rates enabled.
         */
        fun buildIntent(activity: AppCompatActivity, showFxRates: Boolean = false, showCustomRates: Boolean = false): Intent {
            val intent = Intent(activity, SelectCurrencyActivity::class.java)
            intent.putExtra(EXTRA_SHOW_FX_RATES, showFxRates)
            intent.putExtra(EXTRA_SHOW_CUSTOM_RATES, showCustomRates)
            return intent
        }

        const val EXTRA_SHOW_FX_RATES = "EXTRA_SHOW_FX_RATES"
        const val EXTRA_SHOW_CUSTOM_RATES = "EXTRA_SHOW_CUSTOM_RATES"
        const val EXTRA_SOURCE_CURRENCY_CODE = "EXTRA_SOURCE_CURRENCY_CODE"
        const val EXTRA_TARGET_CURRENCY_CODE = "EXTRA_TARGET_CURRENCY_CODE"
        const val EXTRA_FX_RATE = "EXTRA_FX_RATE"

        /**
         * Returns the conversion rate which was selected by the user.
         *
         * Only call this method from the activity result after this activity has finished.
         */
        fun getConversionRate(intent: Intent): ConversionRate {
            val sourceCurrencyCode: String = intent.getStringExtra(EXTRA_SOURCE_CURRENCY_CODE)
            val targetCurrencyCode: String = intent.getStringExtra(EXTRA_TARGET_CURRENCY_CODE)
            // A missing rate extra falls back to 1.0. The two currency codes have no fallback, so
            // this relies on the result intent built by the click handler in onCreate.
            val rate: Double = intent.getDoubleExtra(EXTRA_FX_RATE, 1.0)
            return ConversionRate(rate, sourceCurrencyCode, targetCurrencyCode)
        }

    }

    @Inject
    lateinit var presenter: SelectCurrencyPresenter

    @Inject
    lateinit var moneyFormatter: MoneyFormatter

    @Inject
    lateinit var preferences: Preferences

    @Inject
    lateinit var upgradeUiHelper: PremiumUpgradeUiHelper

    private lateinit var currencyAdapter: CurrencyAdapter

    /**
     * Overrides the View property and is set from the launch intent in onCreate, before the
     * adapter that also receives it is built.
     */
    override var showCustomRates: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_currency)
        // Injection must run before the adapter is built, because the adapter takes the injected
        // formatter and preferences.
        component.inject(this)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        showCustomRates = intent.getBooleanExtra(EXTRA_SHOW_CUSTOM_RATES, false)
        val showFxRates = intent.getBooleanExtra(EXTRA_SHOW_FX_RATES, false)

        currencies.layoutManager = LinearLayoutManager(this)
        // The trailing lambda forwards a delete request for a rate row to the presenter.
        currencyAdapter = CurrencyAdapter(this, moneyFormatter, preferences, showFxRates, showCustomRates) {
            presenter.onDeleteFxRateClicked(it)
        }
        currencies.adapter = currencyAdapter
        // The cast lets the decoration draw section headers from the adapter, and assumes
        // CurrencyAdapter implements HeaderAdapter.
        val decoration = HeaderDecoration(currencyAdapter as HeaderAdapter<RecyclerView.ViewHolder>)
        currencies.addItemDecoration(decoration)

        // Binding comes after the adapter exists because presenter callbacks such as
        // setUserFxRates write straight into currencyAdapter.
        presenter.bindView(this)

        RxTextView.afterTextChangeEvents(input_currency)
                .subscribe {
                    // Fires after every edit, so the presenter always receives the field's whole
                    // current text rather than a single change.
                    presenter.onSearchTermEdited(it.editable().toString())
                }

        currencyAdapter.clicks()
                .subscribe {
                    // The result carries the clicked rate's codes and value under the keys
                    // getConversionRate reads, and the activity then closes.
                    val intent = Intent()
                    intent.putExtra(EXTRA_SOURCE_CURRENCY_CODE, it.sourceCurrencyCode)
                    intent.putExtra(EXTRA_TARGET_CURRENCY_CODE, it.targetCurrencyCode)
                    intent.putExtra(EXTRA_FX_RATE, it.rate)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

        fab_add_fx_rate.setOnClickListener {
            presenter.onAddCurrencyClicked()
        }

    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy keeps the presenter from calling back into a view that
        // is being torn down.
        presenter.unbindView()
        super.onDestroy()
    }

    override fun showExplanationCard(onDismissed: () -> Unit) {
        currencyAdapter.showExplanationCard(onDismissed)
    }

    override fun hideExplanationCard() = currencyAdapter.hideExplanationCard()

    override fun hideAddCurrencyButton() = fab_add_fx_rate.hide()

    override fun setUserFxRates(userRates: List<Pair<String, ConversionRate>>) = currencyAdapter.setUserFxRates(userRates)

    override fun setMidMarketFxRates(midMarketRates: List<ConversionRate>) = currencyAdapter.setMidMarketFxRates(midMarketRates)

    override fun startCurrencyActivity() = CurrencyActivity.start(this)

    override fun startUpgradeToPremiumActivity() = upgradeUiHelper.showUpradeUi(this)
}
