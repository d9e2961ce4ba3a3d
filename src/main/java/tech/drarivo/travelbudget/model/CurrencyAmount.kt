/*
 * Stores money as a whole count of the currency's smallest unit plus an ISO currency code. From
 * that count it derives a decimal value, display strings for the integer and fractional parts, and
 * formatted text. The decimal and grouping separators come from the default locale's currency
 * format, not from the currency itself. Extension functions build amounts from decimals or from
 * user-entered strings.
 */
package tech.drarivo.travelbudget.model

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.abs
import kotlin.math.pow

import tech.drarivo.travelbudget.common.extension.getFractionDigits
import tech.drarivo.travelbudget.util.fillUpWithZeros
import tech.drarivo.travelbudget.util.insertSeparators
import tech.drarivo.travelbudget.util.MoneyFormatter
import tech.drarivo.travelbudget.util.MoneyUtils

class CurrencyAmount(val amountInFractionalUnit: Long, val currencyCode: String) {
    private val amountFormat = NumberFormat.getCurrencyInstance()
    val currency: Currency
        get() = Currency.getInstance(currencyCode)
    /**
     * Divides by 10^digits at a scale of digits, so the result is exact: 12345 in a two-digit
     * currency gives 123.45.
     */
    val decimal: BigDecimal
        get() = BigDecimal(amountInFractionalUnit).divide(
            BigDecimal(
                10.0.pow(
                    currency.getFractionDigits().toDouble()
                )
            ), currency.getFractionDigits(), RoundingMode.UNNECESSARY
        )
    val fractionalUnitDecimal: BigDecimal
        get() = BigDecimal(amountInFractionalUnit)

    /**
     * Both separators follow the default locale, whatever currencyCode holds.
     */
    private val decimalSeparator = (amountFormat as DecimalFormat).decimalFormatSymbols.monetaryDecimalSeparator
    private val groupingSeparator = (amountFormat as DecimalFormat).decimalFormatSymbols.groupingSeparator

    fun copy(currencyCode: String) = CurrencyAmount(amountInFractionalUnit, currencyCode)

    val integerPartWithPlusIfNegative: String
        get() {
            val prefix = if (decimal.signum() < 0) "+" else ""

            // For -12345 in a two-digit currency, truncating toward zero gives -123. The minus
            // sign is dropped, grouping separators are inserted, and the result is "+123".
            return prefix + decimal.setScale(0, RoundingMode.DOWN).longValueExact().toString().removePrefix("-").insertSeparators(groupingSeparator)
        }

    val integerPart: String
        get() {
            val prefix = if (decimal.signum() < 0) "-" else ""

            return prefix + decimal.setScale(0, RoundingMode.DOWN).longValueExact().toString().removePrefix("-").insertSeparators(groupingSeparator)
        }
    val fractionalPart: String
        get() = if (currency.getFractionDigits() == 0) "" else decimalSeparator + decimal.remainder(BigDecimal.ONE).toString().removePrefix("0.").removePrefix("-0.").fillUpWithZeros(currency.getFractionDigits())

    val absoluteValue: CurrencyAmount
        get() = CurrencyAmount(abs(amountInFractionalUnit), currencyCode)

    val isZero: Boolean
        get() = amountInFractionalUnit == 0L

    val isLessThanZero: Boolean
        get() = amountInFractionalUnit < 0L

    val decimalString: String
        get() = MoneyUtils.toDecimalString(amountInFractionalUnit, currency)

    fun format(moneyFormatter: MoneyFormatter): String {
        return moneyFormatter.format(decimal, currency)
    }

    fun spread(numberOfDays: Int) : CurrencyAmount {
        // Rounds half up to whole minor units: 1001 over 2 days gives 501, and 1000 over 3 days
        // gives 333.
        val spread = this.fractionalUnitDecimal.divide(BigDecimal(numberOfDays), 0, RoundingMode.HALF_UP).longValueExact()
        return CurrencyAmount(spread, currencyCode)
    }
}

fun BigDecimal.toCurrencyAmount(currencyCode: String): CurrencyAmount {
    // Shifts the decimal point right by the currency's digits, then toLong drops any remaining
    // fraction: 12.345 in a two-digit currency becomes 1234.
    return CurrencyAmount(scaleByPowerOfTen(Currency.getInstance(currencyCode).getFractionDigits()).toLong(), currencyCode)
}

fun String.toCurrencyAmount(currencyCode: String): CurrencyAmount {
    // Treats a comma as the decimal mark, so "12,50" becomes 1250 in a two-digit currency.
    return this.replace(',', '.').toBigDecimal().toCurrencyAmount(currencyCode = currencyCode)
}
