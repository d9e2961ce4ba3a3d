/*
 * A Realm-stored exchange rate between any two currencies, keyed by a uid, with the field-name
 * constants used in queries. Unlike FxRate, the source code is stored rather than fixed, and the
 * Currency accessors let IllegalArgumentException escape for unknown codes.
 */
package tech.drarivo.travelbudget.fx.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Currency

import tech.drarivo.travelbudget.model.ConversionRate

/**
 * Every parameter defaults to null, which gives Realm the no-argument constructor it needs.
 */
open class UserFxRate(@PrimaryKey var uid: String? = null,
                      var sourceCurrencyCode: String? = null,
                      var targetCurrencyCode: String? = null,
                      var rate: Double? = null) : RealmObject() {
    companion object {
        const val FIELD_SOURCE_CURRENCY = "sourceCurrencyCode"
        const val FIELD_TARGET_CURRENCY = "targetCurrencyCode"
        const val FIELD_UID = "uid"
    }

    val sourceCurrency: Currency
        get() = Currency.getInstance(sourceCurrencyCode)
    val targetCurrency: Currency
        get() = Currency.getInstance(targetCurrencyCode)
    fun getConversionRate(): ConversionRate
        = ConversionRate(rate!!, sourceCurrencyCode!!, targetCurrencyCode!!)

    /**
     * Returns false if either code is unknown to the device.
     */
    val isSupportedByDevice: Boolean get() {
        return try {
            Currency.getInstance(sourceCurrencyCode)
            Currency.getInstance(targetCurrencyCode)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
