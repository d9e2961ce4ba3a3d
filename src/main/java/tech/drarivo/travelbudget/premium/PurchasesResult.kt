/*
 * Outcome of a purchases-library call as a value: Success holds the result, Failure holds the
 * PurchasesError.
 */
package tech.drarivo.travelbudget.premium

import com.revenuecat.purchases.PurchasesError

sealed class PurchasesResult<T> {
    data class Success<T>(val result: T) : PurchasesResult<T>()
    data class Failure<T>(val error: PurchasesError) : PurchasesResult<T>()
}
