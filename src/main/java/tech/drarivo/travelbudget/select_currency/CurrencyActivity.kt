/*
 * Screen where the user types a manual exchange rate from the active trip's home currency to a
 * currency they pick. The activity is the passive view for CurrencyPresenter: onCreate injects
 * dependencies and then binds the presenter, which pushes the reference unit and starting currency
 * back through the View callbacks. Tapping the currency field opens SelectCurrencyActivity for a
 * result, and the returned target currency is handed to the presenter. The save menu item asks the
 * presenter to validate and store the rate, and the presenter calls close when it succeeds.
 */
package tech.drarivo.travelbudget.select_currency

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_currency.*
import java.text.DecimalFormatSymbols
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.views.ClickableTextInput
import tech.drarivo.travelbudget.common.views.DecimalInputFilter
import tech.drarivo.travelbudget.common.views.DecimalPlacesInputFilter
import tech.drarivo.travelbudget.util.MoneyFormatter

class CurrencyActivity : BaseActivity(), CurrencyPresenter.View {

    @Inject
    lateinit var presenter: CurrencyPresenter

    @Inject
    lateinit var moneyFormatter: MoneyFormatter

    /**
     * The presenter reads this raw text only on save, so comma handling and parsing happen there
     * rather than here.
     */
    override val rateInput: String
        get() = converted_amount.text.toString()

    companion object {
        private const val REQUEST_CODE_SELECT_CURRENCY = 1

        fun start(context: Context) {
            context.startActivity(Intent(context, CurrencyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_currency)
        // Must run before bindView below, because presenter is lateinit and reading it before
        // injection throws.
        component.inject(this)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        converted_amount.requestFocus()
        // Input is limited to six decimal places and the locale's decimal separator, so on a comma
        // locale the text can hold a comma, which the presenter turns into a dot before parsing.
        converted_amount.filters = arrayOf<InputFilter>(
                DecimalPlacesInputFilter(6),
                DecimalInputFilter(DecimalFormatSymbols.getInstance().decimalSeparator)
        )

        selected_currency.setOnClickListener {
            // The picked currency comes back through onActivityResult under
            // REQUEST_CODE_SELECT_CURRENCY.
            startActivityForResult(SelectCurrencyActivity.buildIntent(this, false, false),
                    REQUEST_CODE_SELECT_CURRENCY)
        }

        // Kept last because the presenter immediately calls setReferenceUnit and setCurrency,
        // which need the layout set and injection done.
        presenter.bindView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed without a choice can return null data, and the current currency is then
        // left unchanged.
        data ?: return
        if (requestCode == REQUEST_CODE_SELECT_CURRENCY && resultCode == Activity.RESULT_OK) {
            val conversionRate = SelectCurrencyActivity.getConversionRate(data)
            // Only the target currency of the returned rate is used; the rate typed on this screen
            // is what gets saved.
            presenter.setCurrency(conversionRate.targetCurrency)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_currency, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_menu_save_fxrate) {
            presenter.save()
            return true
        }
        if (item.itemId == android.R.id.home) {
            // The up arrow leaves without saving.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        presenter.unbindView()
        super.onDestroy()
    }

    override fun setReferenceUnit(value: String) {
        unit_reference_amount.text = getString(R.string.format_currency_rate_left_half, value)
    }

    override fun setCurrency(symbol: String) {
        selected_currency.text = symbol
    }

    override fun showSameCurrenciesError() {
        // Both errors share one error_view, so a later message replaces the earlier one, and
        // nothing here hides it again.
        with(error_view) {
            text = getString(R.string.currency_same_currencies_error)
            visibility = android.view.View.VISIBLE
        }
    }

    override fun showEmptyAmountError() {
        with(error_view) {
            text = getString(R.string.currency_no_amount_error)
            visibility = android.view.View.VISIBLE
        }
    }

    override fun close() {
        finish()
    }

}
