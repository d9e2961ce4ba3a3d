/*
 * Flattens a category list into an Observable that emits each category in list order, so each can
 * be handled separately.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Observable
import io.reactivex.functions.Function

import tech.drarivo.travelbudget.model.Category

internal object CategoryListToObservable : Function<List<Category>, Observable<Category>> {
    override fun apply(it: List<Category>): Observable<Category> =
            Observable.fromIterable(it)
}
