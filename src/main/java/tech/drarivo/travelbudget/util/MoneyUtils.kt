package tech.drarivo.travelbudget.util

import java.math.BigDecimal
import java.util.Currency
import tech.drarivo.travelbudget.common.extension.getFractionDigits

/**
 * Conversions between amounts in a currency's minor unit (e.g. cents) and decimals.
 */
object MoneyUtils {

  /**
   * 1234 cents in euros gives 12.34; 1234 in yen gives 1234.
   */
  @JvmStatic
  fun toDecimal(minorUnit: Long, currency: Currency): BigDecimal =
      BigDecimal.valueOf(minorUnit, currency.getFractionDigits())

  @JvmStatic
  fun toDecimalString(minorUnit: Long, currency: Currency): String =
      toDecimal(minorUnit, currency).toPlainString()

  /**
   * Plain digits with '.' as separator and at least the currency's fraction digits; digits
   * beyond them are kept, not rounded.
   */
  @JvmStatic
  fun toDecimalString(decimal: BigDecimal, currency: Currency): String =
      decimal.setScale(maxOf(decimal.scale(), currency.getFractionDigits())).toPlainString()
}
