/*
 * Holds one day's spend and income totals as two Long values.
 */
package tech.drarivo.travelbudget.repositories.model

data class DailyTotals(val spend: Long, val income: Long)
