package tech.drarivo.travelbudget.repositories

import java.util.Comparator

import tech.drarivo.travelbudget.repositories.model.SpendingGroup

// Orders spending groups by total spend, largest first
internal class CategorySpendingTotalComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped so larger totals sort first: 9 before 5. Non-SpendingGroup items throw
     * ClassCastException.
     */
    override fun compare(o: T, o1: T): Int =
            compareValues((o1 as SpendingGroup).totalSpend, (o as SpendingGroup).totalSpend)
}
