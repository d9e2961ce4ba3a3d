/*
 * Resolves a payment method's localized display name through the injected application Context, so
 * callers need no Context of their own.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.Context
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import tech.drarivo.travelbudget.model.PaymentMethod
import javax.inject.Inject

class PaymentMethodNameProvider @Inject constructor(@ApplicationContext private val context: Context) {

    fun getName(paymentMethod: PaymentMethod): String {
        return paymentMethod.localizedName(context)
    }
}
