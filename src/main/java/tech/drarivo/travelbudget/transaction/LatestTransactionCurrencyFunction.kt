/*
 * Picks the currency of the latest transaction when one exists. Otherwise it uses the active
 * trip's home currency, read through the geocoding function's presenter.
 */
package tech.drarivo.travelbudget.transaction

import com.annimon.stream.Optional
import io.reactivex.functions.Function
import java.util.Currency
import tech.drarivo.travelbudget.model.Transaction

class LatestTransactionCurrencyFunction(
    private val geocodingFunction: GeocodingCurrencyFunction
) : Function<Optional<Transaction>, Currency> {

    override fun apply(latestTransaction: Optional<Transaction>): Currency =
        if (latestTransaction.isPresent) {
            latestTransaction.get().currency
        } else {
            geocodingFunction.presenter.activeTrip.homeCurrency
        }
}
