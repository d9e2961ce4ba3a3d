/*
 * Predicate keeping transactions paid on or before endDate, compared to the exact millisecond.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

internal class BalanceToDateBalanceFilter(private val endDate: Date) : (TransactionDetails) -> Boolean {

    override fun invoke(it: TransactionDetails) = it.datePaid.before(endDate) || it.datePaid == endDate

}
