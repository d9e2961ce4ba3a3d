/*
 * Read-only properties giving a time span's start, length and position.
 */
package tech.drarivo.travelbudget.model

import java.util.Date

interface TimespanInformation {
    val isInTheFuture: Boolean
    val length: Long
    val lengthToDate: Long
    val startDate: Date
    val allTime: Boolean
}
