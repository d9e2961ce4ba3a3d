/*
 * Callback for views that are told of a newly selected Timespan, or of null.
 */
package tech.drarivo.travelbudget.timespan_grouping

import tech.drarivo.travelbudget.common.extension.Timespan

interface TimespanView {
    fun onTimespanSelected(timespan: Timespan?)
}
