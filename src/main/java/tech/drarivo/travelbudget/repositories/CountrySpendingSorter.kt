/*
 * Orders spending groups by total spend, largest first, in a new list; for example, totals 5, 40,
 * 12 become 40, 12, 5.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function

import tech.drarivo.travelbudget.repositories.model.SpendingGroup

internal object CountrySpendingSorter : Function<List<SpendingGroup>, List<SpendingGroup>> {
    override fun apply(groups: List<SpendingGroup>): List<SpendingGroup> =
            groups.sortedWith(CountrySpendingTotalComparator())
}
