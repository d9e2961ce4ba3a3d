/*
 * Selects which layout TimespanContentView inflates for a page: feed, stats or map.
 */
package tech.drarivo.travelbudget.timespan_grouping

enum class TimespanContentType {
    FEED, STATS, MAP
}
