/*
 * Keeps the state of the manual-rate screen and checks input before writing to FxRepository.
 * bindView reads the active trip synchronously and sets both the source and the initial target to
 * its home currency, so saving without picking another currency reports the same-currencies error.
 * setCurrency records the chosen code and shows its symbol. save checks the currency, then the
 * empty input, then parses and stores the rate and closes the view. bindView must run before
 * setCurrency or save, since view and sourceCurrencyCode are lateinit.
 */
package tech.drarivo.travelbudget.select_currency

import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.util.MoneyFormatter

@PerView
class CurrencyPresenter @Inject constructor(
        private val fxRepository: FxRepository,
        private val moneyFormatter: MoneyFormatter,
        private val tripRepository: TripRepository,
        private val userSession: UserSession
) {
    private lateinit var view: View
    private lateinit var sourceCurrencyCode: String
    private var targetCurrencyCode: String? = null

    fun bindView(view: View) {
        this.view = view

        // Throws if the current user has no active trip.
        val activeTrip = tripRepository.getActiveTripSync(userSession.currentUserId)!!
        // Labels the left side of the rate with the integer part of one unit of the home currency,
        // including its sign.
        view.setReferenceUnit(moneyFormatter.getIntegerPartWithSign(BigDecimal.ONE, activeTrip.homeCurrency))

        sourceCurrencyCode = activeTrip.homeCurrencyCode!!
        targetCurrencyCode = activeTrip.homeCurrencyCode

        val targetCurrency = Currency.getInstance(targetCurrencyCode)
        setCurrency(targetCurrency)
    }

    fun unbindView() {
    }

    fun setCurrency(targetCurrency: Currency) {
        // The symbol follows the default locale, so the same code can show differently on
        // different devices.
        view.setCurrency(targetCurrency.symbol)
        targetCurrencyCode = targetCurrency.currencyCode
    }

    fun save() {
        if (targetCurrencyCode == null) return
        val targetCurrencyCode = this.targetCurrencyCode!!

        if (targetCurrencyCode == sourceCurrencyCode) {
            view.showSameCurrenciesError()
            return
        }

        if (view.rateInput.isEmpty()) {
            view.showEmptyAmountError()
            return
        }

        // For example "1,25" becomes "1.25" and is stored as BigDecimal 1.25.
        val rateString = view.rateInput.replace(',', '.')
        fxRepository.saveUserFxRate(sourceCurrencyCode, targetCurrencyCode, BigDecimal(rateString))
        view.close()
    }

    interface View {
        fun setReferenceUnit(value: String)

        fun setCurrency(symbol: String)

        val rateInput: String

        fun showSameCurrenciesError()

        fun showEmptyAmountError()

        fun close()
    }
}
