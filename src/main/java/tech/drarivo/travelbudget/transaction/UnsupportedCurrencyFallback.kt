/*
 * Recovers the country currency lookup. An unsupported currency is replaced by the active trip's
 * home currency, and any other error is passed downstream unchanged.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.Currency
import tech.drarivo.travelbudget.fx.UnsupportedCurrencyException

class UnsupportedCurrencyFallback(
    private val geocodingFunction: GeocodingCurrencyFunction
) : Function<Throwable, ObservableSource<out Currency>> {

    override fun apply(throwable: Throwable): ObservableSource<out Currency> =
        if (throwable is UnsupportedCurrencyException) {
            Observable.just(geocodingFunction.presenter.activeTrip.homeCurrency)
        } else Observable.error(throwable)
}
