package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Consumer

class PaymentMethodPurchaseConsumer(private val presenter: CreateTransactionPresenter) : Consumer<Boolean> {

    override fun accept(hasPremiumAccess: Boolean) {
        // Premium users get the payment method picker. Others get the upgrade dialog.
        if (hasPremiumAccess) {
            presenter.onPaymentMethodClicked()
        } else {
            presenter.view.showUpgradePremiumDialog()
        }
    }
}
