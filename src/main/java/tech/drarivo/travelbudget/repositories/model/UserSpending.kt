/*
 * Holds one traveler's total spend, transaction count and currency, and turns them into a
 * traveler-typed SpendingGroup with a letter icon. The decimal amount is derived through
 * MoneyUtils using the stored currency.
 */
package tech.drarivo.travelbudget.repositories.model

import java.math.BigDecimal
import java.util.Currency

import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.getUserNameOrEmail
import tech.drarivo.travelbudget.util.LetterDrawableProvider
import tech.drarivo.travelbudget.util.MoneyUtils

class UserSpending(private val totalSpend: Long, private val numberOfTransactions: Long, private val currency: Currency, private val traveler: Traveler) {

    fun getTotalSpend() = totalSpend

    fun getNumberOfTransactions() = numberOfTransactions

    fun getCurrency() = currency

    fun getTraveler() = traveler

    fun getDecimalAmount(): BigDecimal {
        return MoneyUtils.toDecimal(totalSpend, currency)
    }

    fun toSpendingGroup(letterDrawableProvider: LetterDrawableProvider): SpendingGroup {
        val name = traveler.getUserNameOrEmail()
        // The color comes from the full name and is reused for both the drawable and the group, so
        // icon and group match.
        val color = letterDrawableProvider.getColor(name)
        // The name must be non-null and non-empty, otherwise this line throws.
        val firstLetter = name!!.substring(0, 1)
        val drawable = letterDrawableProvider.getDrawable(firstLetter, color)
        // The traveler's userId must be non-null and becomes the group's id.
        return SpendingGroup(traveler.userId!!, SpendingGroupType.TRAVELER, totalSpend, numberOfTransactions, currency, drawable, color, name)
    }
}
