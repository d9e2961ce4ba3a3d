/*
 * Describes one spending group by id and SpendingGroupType, with its Long total, transaction
 * count, currency and display icon, colour and name.
 */
package tech.drarivo.travelbudget.repositories.model

import android.graphics.drawable.Drawable

import java.math.BigDecimal
import java.util.Currency

import tech.drarivo.travelbudget.util.MoneyUtils

class SpendingGroup(
        val id: String,
        val type: SpendingGroupType,
        val totalSpend: Long,
        val numberOfTransactions: Long,
        val currency: Currency,
        val icon: Drawable,
        val color: Int,
        val name: String
) {
    /**
     * Recomputed on every read from totalSpend and currency through MoneyUtils.toDecimal, so
     * nothing is cached.
     */
    val decimalAmount: BigDecimal
        get() = MoneyUtils.toDecimal(totalSpend, currency)
}
