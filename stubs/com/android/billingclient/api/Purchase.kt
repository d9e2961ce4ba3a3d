// Stands in for com.android.billingclient.api.Purchase of Play Billing (not served): a completed
// purchase of one product.
package com.android.billingclient.api

class Purchase(val sku: String, val orderId: String)
