/*
 * Handles taps in the payment method popup: a position inside the list selects that method, and
 * any later row opens payment method management.
 */
package tech.drarivo.travelbudget.transaction

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.ListPopupWindow

import tech.drarivo.travelbudget.model.PaymentMethod

internal class PaymentMethodItemClickListener(
    private val paymentMethods: List<PaymentMethod>,
    private val onPaymentMethodSelected: ((PaymentMethod?) -> Unit),
    private val onManagePaymentMethodsSelected: () -> Unit,
    private val popupWindow: ListPopupWindow
) : AdapterView.OnItemClickListener {

  override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
    // A negative position selects nothing, but the popup is still dismissed. With 3 methods,
    // position 3 opens management.
    if (position >= 0) {
      when {
        position < paymentMethods.size -> onPaymentMethodSelected(paymentMethods[position])
        else -> onManagePaymentMethodsSelected()
      }
    }
    popupWindow.dismiss()
  }
}
