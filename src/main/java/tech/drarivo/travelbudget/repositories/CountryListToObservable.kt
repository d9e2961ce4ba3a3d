/*
 * Turns a country list into an Observable that emits each country in list order, one at a time.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Observable
import io.reactivex.functions.Function

import tech.drarivo.travelbudget.model.Country

internal object CountryListToObservable : Function<List<Country>, Observable<Country>> {
    override fun apply(it: List<Country>): Observable<Country> =
            Observable.fromIterable(it)
}
