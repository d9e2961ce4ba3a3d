/*
 * Exposes the Timespan that a container view holds to the views nested inside it.
 */
package tech.drarivo.travelbudget.timespan_grouping

import tech.drarivo.travelbudget.common.extension.Timespan

interface TimespanProvider {
    val timespan: Timespan
}
