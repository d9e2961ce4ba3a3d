package tech.drarivo.travelbudget.repositories

import io.realm.RealmQuery
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.daysBetween
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.util.DateUtils
import java.util.Date

/**
 * Matches transactions paid on any day from start to end. Three days build (d1 OR d2 OR d3 OR
 * false).
 */
fun RealmQuery<Transaction>.inTimespan(timespan: Timespan): RealmQuery<Transaction> {
    // An all-time span applies no date restriction.
    if (timespan.allTime) {
        return this
    }
    return daysBetween(timespan.startDate, timespan.endDate)
        .let { days ->
            var query = this
                .beginGroup()
            for (day: Date in days) {
                query = query.equalTo("yearMonthDayPaid", DateUtils.getDateStringYearMonthDay(day))
                    .or()
            }
            // alwaysFalse() closes the trailing or()
            if (days.isNotEmpty()) query.alwaysFalse().endGroup() else query.endGroup()
        }
}
