/*
 * Directed exchange rate from a source to a target ISO currency code, which can be chained,
 * inverted, applied to amounts and sized for display. Currency objects are looked up from the
 * codes on every access.
 */
package tech.drarivo.travelbudget.model

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Currency
import tech.drarivo.travelbudget.common.extension.getFractionDigits
import tech.drarivo.travelbudget.util.MoneyUtils

class ConversionRate(val rate: Double,
						   val sourceCurrencyCode: String,
						   val targetCurrencyCode: String) {

	val decimal: BigDecimal
		get() = BigDecimal(rate, MathContext.DECIMAL64)

	val formatted: String
		get() = MoneyUtils.toDecimalString(decimal, targetCurrency)

	val sourceCurrency: Currency
		get() = Currency.getInstance(sourceCurrencyCode)

	val targetCurrency: Currency
		get() = Currency.getInstance(targetCurrencyCode)

	/**
	 * Chains this rate with one starting where it ends; for example, USD→EUR 0.9 composed with
	 * EUR→JPY 160 gives USD→JPY 144.
	 */
	fun compose(other: ConversionRate): ConversionRate {

		if(targetCurrencyCode != other.sourceCurrencyCode) {
			throw IllegalArgumentException("Source other rate " +
					"(${other.sourceCurrencyCode}) doesn't match target " +
					"($targetCurrencyCode) ")
		}

		return ConversionRate(rate * other.rate, sourceCurrencyCode, other.targetCurrencyCode)
	}

	fun invert(): ConversionRate = ConversionRate(1 / rate, targetCurrencyCode, sourceCurrencyCode)


	fun convertAmount(amount:CurrencyAmount):CurrencyAmount {

		// Moves the decimal point by the difference in minor-unit digits; USD (2) to JPY (0) gives
		// -2.
		val fractionDiff =
				targetCurrency.getFractionDigits() - sourceCurrency.getFractionDigits()

		val decimal = amount.copy(targetCurrencyCode).fractionalUnitDecimal
				.multiply(BigDecimal.valueOf(rate))
				.scaleByPowerOfTen(fractionDiff)

		// Rounded to the nearest fractional unit, so 10.00 at an inverted 1/0.9 gives 9.00, not 8.99.
		return CurrencyAmount(decimal.setScale(0, RoundingMode.HALF_UP).toLong(), targetCurrencyCode)
	}

	/**
	 * Counts how many powers of ten lift the rate to the minimum, then subtracts one. With a USD
	 * target the minimum is 1, so 0.005 needs three steps (0.05, 0.5, 5) and gives 2; with a JPY
	 * target the minimum is 100, so 150 gives 0.
	 */
	val displayScale: Int get() {
		if (rate == 0.0) {
			return 0
		}
		var decimal = this.decimal
		val minDisplayRate = BigDecimal.ONE
				.scaleByPowerOfTen(2 - targetCurrency.getFractionDigits())
		var scale = 0
		while (decimal < minDisplayRate) {
			decimal = this.decimal.scaleByPowerOfTen(++scale)
		}
		return if(scale <= 0) 0 else scale - 1
	}
}
