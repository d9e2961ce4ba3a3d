package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Consumer

class PaymentMethodPurchaseConsumer(private val presenter: CreateTransactionPresenter) : Consumer<Boolean> {

    override fun accept(hasPremiumAccess: Boolean) {
        // Premium users flip the credit card flag on each call. Others get the upgrade dialog.
        if (hasPremiumAccess) {
            presenter.view.creditCard = !presenter.view.creditCard
        } else {
            presenter.view.showUpgradePremiumDialog()
        }
    }
}
