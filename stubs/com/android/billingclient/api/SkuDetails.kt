// Stands in for com.android.billingclient.api.SkuDetails of Play Billing (not served): a product of
// the store with its price; the price text is formatted from the micros in the product's currency.
package com.android.billingclient.api

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class SkuDetails(
    val sku: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val introductoryPriceAmountMicros: Long = 0
) {
    val price: String
        get() = NumberFormat.getCurrencyInstance(Locale.US)
            .apply { currency = Currency.getInstance(priceCurrencyCode) }
            .format(priceAmountMicros / 1_000_000.0)

    override fun toString() = "SkuDetails($sku, $price)"
}
