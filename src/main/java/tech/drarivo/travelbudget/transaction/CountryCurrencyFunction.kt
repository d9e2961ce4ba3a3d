/*
 * Maps a country to its currency by looking up the country's code in the currency helper reached
 * through the geocoding function's presenter.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Function
import java.util.Currency
import tech.drarivo.travelbudget.model.Country

class CountryCurrencyFunction(
    private val geocodingFunction: GeocodingCurrencyFunction
) : Function<Country, Currency> {

    override fun apply(country: Country): Currency =
        geocodingFunction.presenter.currencyHelper.getCurrency(country.code)
}
