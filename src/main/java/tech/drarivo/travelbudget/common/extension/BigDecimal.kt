/*
 * Tests numeric zero ignoring scale, so 0.00 counts as zero.
 */
package tech.drarivo.travelbudget.common.extension

import java.math.BigDecimal

fun BigDecimal.isZero(): Boolean {
    return this.compareTo(BigDecimal.ZERO) == 0
}
