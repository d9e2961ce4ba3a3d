/*
 * Supplies a payment method's name, icon and tint color, each delegated to the PaymentMethod's own
 * helper with the injected application Context. getName gives the same result as
 * PaymentMethodNameProvider.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.Context
import android.graphics.drawable.Drawable
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import tech.drarivo.travelbudget.model.PaymentMethod
import javax.inject.Inject

class PaymentMethodResourceProvider @Inject constructor(@ApplicationContext private val context: Context) {

    fun getName(paymentMethod: PaymentMethod): String {
        return paymentMethod.localizedName(context)
    }

    fun getIcon(paymentMethod: PaymentMethod): Drawable {
        return paymentMethod.icon(context)
    }

    fun getColor(paymentMethod: PaymentMethod): Int {
        return paymentMethod.color(context)
    }
}
