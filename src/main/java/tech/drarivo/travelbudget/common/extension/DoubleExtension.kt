/*
 * Rounds a Double to a number of decimal places and formats it with fixed decimals, always using
 * English separators.
 */
package tech.drarivo.travelbudget.common.extension

import java.util.Locale
import kotlin.math.pow

fun Double.roundToDecimals(numDecimalPlaces: Int): Double {
    val multiplier: Double = 10.0.pow(numDecimalPlaces)
    return Math.round(this * multiplier) / multiplier
}

fun Double.toString(numDecimalPlaces: Int): String {
    return String.format(Locale.ENGLISH,"%.${numDecimalPlaces}f", this)
}
