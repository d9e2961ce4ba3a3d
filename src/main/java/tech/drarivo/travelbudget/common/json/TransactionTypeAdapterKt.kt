/*
 * Strips trailing zeros, returning plain BigDecimal.ZERO for any zero value.
 */
@file:JvmName("TransactionTypeAdapterKt")

package tech.drarivo.travelbudget.common.json

import java.math.BigDecimal

fun BigDecimal.removeTrailingZeros(): BigDecimal {
    return if (this.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO else this.stripTrailingZeros()
}
