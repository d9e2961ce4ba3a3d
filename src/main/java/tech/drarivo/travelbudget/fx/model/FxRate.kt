/*
 * A Realm-stored exchange rate from US dollars to one target currency, keyed by the target's
 * currency code, with a fluent Builder for making instances. The accessors turn the stored code
 * into a java.util.Currency and wrap the rate as a ConversionRate whose source is fixed to "USD".
 */
package tech.drarivo.travelbudget.fx.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Currency

import tech.drarivo.travelbudget.fx.UnsupportedCurrencyException
import tech.drarivo.travelbudget.model.ConversionRate

open class FxRate : RealmObject() {
    companion object {
        /**
         * Realm queries name fields by string, so this must match the property targetCurrencyCode
         * exactly.
         */
        const val FIELD_TARGET_CURRENCY = "targetCurrencyCode"

        fun builder(): Builder = Builder()
    }

    @PrimaryKey
    var targetCurrencyCode: String? = null
    var rate: Double? = null

    /**
     * Turns the device's IllegalArgumentException for an unknown code into
     * UnsupportedCurrencyException; a null code throws NullPointerException from getInstance
     * instead.
     */
    val targetCurrency: Currency
        get() = try {
            Currency.getInstance(targetCurrencyCode)
        } catch (e: IllegalArgumentException) {
            throw UnsupportedCurrencyException("Currency code: $targetCurrencyCode")
        }

    /**
     * Both rate and targetCurrencyCode must be set, since either null throws through the !!
     * operator.
     */
    fun getConversionRate(): ConversionRate
        = ConversionRate(rate!!, "USD", targetCurrencyCode!!)

    /**
     * Same lookup as targetCurrency, but it returns false instead of throwing, which lets callers
     * filter rates before touching targetCurrency.
     */
    val isSupportedByDevice: Boolean get() {
        return try {
            Currency.getInstance(targetCurrencyCode)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    class Builder {
        var targetCurrency: String? = null
        var rate: Double? = null

        fun rate(rate: Double): Builder {
            this.rate = rate
            return this
        }

        fun targetCurrency(targetCurrency: String): Builder {
            this.targetCurrency = targetCurrency
            return this
        }

        /**
         * Copies whatever was set, nulls included, with no checks; an unset rate only fails later
         * in getConversionRate.
         */
        fun build(): FxRate {
            val rate = FxRate()
            rate.rate = this.rate
            rate.targetCurrencyCode = targetCurrency
            return rate
        }
    }
}
