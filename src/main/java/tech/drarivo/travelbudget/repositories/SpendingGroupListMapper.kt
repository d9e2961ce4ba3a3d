package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function

import tech.drarivo.travelbudget.repositories.model.SpendingGroup

internal object SpendingGroupListMapper : Function<List<SpendingGroup>, List<SpendingGroup>> {
    /**
     * Orders the groups by total spend, largest first.
     */
    override fun apply(groups: List<SpendingGroup>): List<SpendingGroup> = CountrySpendingSorter.apply(groups)
}
