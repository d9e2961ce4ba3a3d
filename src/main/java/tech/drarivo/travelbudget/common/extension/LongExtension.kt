/*
 * Forces a Long's sign: negative gives minus its absolute value, otherwise the absolute value.
 */
package tech.drarivo.travelbudget.common.extension

import kotlin.math.abs

fun Long.changeSignum(negative: Boolean): Long {
    return if (negative) {
        -abs(this)
    } else {
        abs(this)
    }
}
