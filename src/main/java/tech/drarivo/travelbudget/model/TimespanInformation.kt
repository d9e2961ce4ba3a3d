package tech.drarivo.travelbudget.model

import java.util.Date

/**
 * Lengths and dates here are defined entirely by each implementation.
 */
interface TimespanInformation {
    fun isInTheFuture(): Boolean
    fun getLength(): Long
    fun getLengthToDate(): Long
    fun getStartDate(): Date
    fun getAllTime(): Boolean
}
