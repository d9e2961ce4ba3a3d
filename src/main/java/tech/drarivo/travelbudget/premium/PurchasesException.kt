/*
 * Unchecked exception that carries a PurchasesError out of the asCompletable chains.
 */
package tech.drarivo.travelbudget.premium

import com.revenuecat.purchases.PurchasesError

class PurchasesException(
    val purchasesError: PurchasesError
) : RuntimeException()
