/*
 * Turns amounts into display text in the default locale: a whole formatted amount, separate
 * integer and fraction pieces, or a compact short form. Every method that formats through
 * amountFormat first sets the fields it needs, since that one instance is shared and keeps
 * whatever the last call set.
 */
package tech.drarivo.travelbudget.util

import android.icu.text.CompactDecimalFormat
import android.os.Build
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import kotlin.math.absoluteValue
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sign
import tech.drarivo.travelbudget.common.extension.getFractionDigits

/**
 * A class to format amounts.
 */
class MoneyFormatter @Inject constructor() {

  /**
   * The separators below are read once from this default-locale formatter.
   */
  private val amountFormat: NumberFormat = NumberFormat.getCurrencyInstance()
  private val decimalSeparator = (amountFormat as DecimalFormat).decimalFormatSymbols.monetaryDecimalSeparator
  private val groupingSeparator = (amountFormat as DecimalFormat).decimalFormatSymbols.groupingSeparator

  /**
   * Truncates toward zero and groups the digits without the minus, then re-adds the sign: -1234.56
   * gives "-1,234" with ','.
   */
  fun getIntegerPart(amount: BigDecimal, currency: Currency): String {
    val sign = if (amount.signum() < 0) "-" else ""
    val longValue = amount
        .setScale(0, RoundingMode.DOWN)
        .longValueExact()
        .toString()
        .removePrefix("-")

    return sign + longValue.insertSeparators(groupingSeparator)
  }

  fun getIntegerPart(amount: Double, currency: Currency): String {
    return getIntegerPart(BigDecimal(amount), currency)
  }

  fun getFractionalPart(amount: BigDecimal, currency: Currency): String {
      if (currency.getFractionDigits() == 0) {
        return ""
      } else {
        // The remainder keeps the sign: with two fraction digits, 12.3 gives "3" padded to "30",
        // -12.05 gives "05", and 12 gives "0" padded to "00".
        val fraction = amount.remainder(BigDecimal.ONE)
        val string = fraction.toString()
            .removePrefix("0.")
            .removePrefix("-0.")
            .fillUpWithZeros(currency.getFractionDigits())

        return decimalSeparator + string
      }
  }

  fun getIntegerPartWithSign(amount: BigDecimal, currency: Currency): String {
    return getIntegerPartWithSign(amount.toDouble(), currency)
  }

  /**
   * Rounds toward zero, so 12.99 US dollars shows as "$12" in a US English locale.
   */
  fun getIntegerPartWithSign(amount: Double, currency: Currency): String {
    amountFormat.currency = currency
    amountFormat.maximumFractionDigits = 0
    amountFormat.roundingMode = RoundingMode.DOWN
    return amountFormat.format(amount)
  }

  private fun removeCurrencySymbol(numberFormat: NumberFormat) {
    val symbols = (numberFormat as DecimalFormat).decimalFormatSymbols
    symbols.currencySymbol = ""
    numberFormat.decimalFormatSymbols = symbols
  }

  /**
   * Rounds half up to the currency's own fraction digits: 1.005 US dollars becomes "$1.01".
   */
  fun format(amount: BigDecimal, currency: Currency): String {
    amountFormat.currency = currency
    amountFormat.roundingMode = RoundingMode.HALF_UP
    amountFormat.minimumFractionDigits = currency.getFractionDigits()
    amountFormat.maximumFractionDigits = currency.getFractionDigits()

    return amountFormat.format(amount)
  }

  fun getCompactFormat(amount: Float): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val format =
          CompactDecimalFormat.getInstance(Locale.getDefault(), CompactDecimalFormat.CompactStyle.SHORT)
      format.format(amount)
    } else {
      val absAmount = amount.absoluteValue
      val sign = if (amount.sign < 0) "-" else ""

      if (absAmount < 1000) {
        return sign + absAmount
      }
      // exp is the power of 1000: 1,500,000 gives exp 2, value 1.5 and suffix 'M', so "1.5M".
      val exp = (ln(absAmount.toDouble()) / ln(1000.0)).toInt()
      return sign + String.format("%.1f%c", absAmount / 1000.0.pow(exp), "kMGTPE"[exp - 1])
    }
  }
}
