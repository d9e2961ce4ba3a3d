package tech.drarivo.travelbudget.stats

/**
 * Group the transactions by
 */
enum class GroupBy {
    /**
     * name() gives each constant's string form; renaming a constant changes it.
     */
    CATEGORY, COUNTRY, TRAVELER, PAYMENT_METHOD
}
