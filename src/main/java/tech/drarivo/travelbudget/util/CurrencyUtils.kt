/*
 * Currency and digit-string helpers: the device locale's currency with a US dollar fallback,
 * grouping separators every three digits from the right, and zero-padding on the right to a
 * length.
 */
package tech.drarivo.travelbudget.util

import java.util.Currency
import java.util.Locale

private val currencyUsd = Currency.getInstance(Locale("en", "US"))
fun getDeviceDefaultCurrency(): Currency =
  try {
    Currency.getInstance(Locale.getDefault())
  } catch (e: NullPointerException) {
    currencyUsd
  } catch (e: IllegalArgumentException) {
    currencyUsd
  }
fun String.insertSeparators(groupingSeparator: Char): String {
  // Reversing first makes the three-digit chunks start at the right, so "1234567" with ',' gives
  // "1,234,567".
  val reversed = reversed()
      .chunked(3)
      .joinToString(groupingSeparator.toString())
      .reversed()
  return reversed.toString()
}
fun String.fillUpWithZeros(length: Int): String {
  return this + "0".repeat(length - this.length)
}
