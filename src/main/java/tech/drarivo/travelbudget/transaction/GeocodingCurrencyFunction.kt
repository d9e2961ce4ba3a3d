/*
 * Picks the currency to suggest for a new transaction from a geocoding result. When the user has
 * location use turned off, or the result carries no country code, it uses the latest transaction's
 * currency or else the trip's home currency. Otherwise it looks up the country, maps it to its
 * currency, and falls back to the home currency when that currency is unsupported.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Currency

class GeocodingCurrencyFunction(
    val presenter: CreateTransactionPresenter
) : Function<GeocodingResult, Observable<Currency>> {

    override fun apply(geocodingResult: GeocodingResult): Observable<Currency> {
        // The user is read synchronously on every call, and the location setting is checked before
        // the geocoding result is looked at.
        val user = presenter.userRepository.getUserByIdSync(presenter.userSession.currentUserId)
        return when {
            user.useLocation.not() ->
                presenter.transactionRepository
                    .getLatestTransaction(presenter.activeTrip)
                    .map(LatestTransactionCurrencyFunction(this))
                    .toObservable()
            geocodingResult is GeocodingResult.WithCountryAndCity || geocodingResult is GeocodingResult.WithCountry -> {
                // Both cases declare their own countryCode, so the code has to be read per case
                // even though the outer condition already allows only these two.
                val countryCode = when (geocodingResult) {
                    is GeocodingResult.WithCountryAndCity -> geocodingResult.countryCode
                    is GeocodingResult.WithCountry -> geocodingResult.countryCode
                    else -> throw IllegalStateException()
                }
                presenter.countryRepository
                    .getCountryByCode(countryCode)
                    .toObservable()
                    .map(CountryCurrencyFunction(this))
                    .onErrorResumeNext(UnsupportedCurrencyFallback(this))
            }
            else ->
                presenter.transactionRepository
                    .getLatestTransaction(presenter.activeTrip)
                    .map(LatestTransactionCurrencyFunction(this))
                    .toObservable()
        }
    }
}
