package tech.drarivo.travelbudget.repositories

import tech.drarivo.travelbudget.common.extension.Timespan

/**
 * What a [TravelerSpendingMapper] reads from the trip to spending transformer that calls it.
 */
interface TripUserSpendingSource {
    val categoryRepository: CategoryRepository
    val timespan: Timespan
    val onlyIncome: Boolean
    val countryFilter: String?
}
