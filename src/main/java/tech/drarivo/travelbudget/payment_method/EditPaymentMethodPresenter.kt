/*
 * Drives the payment method edit screen by reading and writing state only through the View
 * interface and saving changes through the repositories, logging each outcome to analytics.
 * bindView must come first, since the other methods use the lateinit view. A null paymentMethodId
 * at that point means a new method; otherwise the stored method is loaded into the view. A
 * successful save or delete ends with closeView.
 */
package tech.drarivo.travelbudget.payment_method

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository
import tech.drarivo.travelbudget.repositories.TransactionRepository

@PerView
class EditPaymentMethodPresenter @Inject constructor(
        private val transactionRepository: TransactionRepository,
        private val paymentMethodRepository: PaymentMethodRepository,
        private val paymentMethodNameProvider: PaymentMethodNameProvider,
        private val analytics: Analytics) {

    private lateinit var view: View
    private val subscriptions = CompositeDisposable()

    private var paymentMethod: PaymentMethod? = null

    fun bindView(view: View) {
        this.view = view

        // Fill data
        if (view.paymentMethodId == null) {
            view.paymentMethodIcon = PaymentMethodIcon.GLOBAL
            view.hideDeleteButton()
        } else {
            // Loaded only to fill the view. On save, the current values are read back from the
            // view instead.
            paymentMethod = paymentMethodRepository.getPaymentMethod(view.paymentMethodId!!)
            view.paymentMethodIcon = paymentMethod!!.getPaymentMethodIcon()
            view.paymentMethodName = paymentMethodNameProvider.getName(paymentMethod!!)
            view.showDeleteButton()
        }
    }

    fun unbindView() {
        subscriptions.clear()
    }

    fun onIconClicked() {
        view.showIconSelectionDialog { view.paymentMethodIcon = it }
    }

    fun onSaveClicked() {
        // isBlank also rejects whitespace-only input, so a name of three spaces shows the error
        // and nothing is saved.
        if (view.paymentMethodName.isBlank()) {
            view.showErrorEmptyName()
            return
        }

        // The same null test as in bindView decides between creating a new record and updating the
        // one with this id.
        if (view.paymentMethodId == null) {
            paymentMethodRepository.createPaymentMethod(view.paymentMethodName, view.paymentMethodIcon)
            analytics.trackAddedPaymentMethod(view.paymentMethodName)
        } else {
            paymentMethodRepository.updatePaymentMethod(
                    view.paymentMethodId!!, view.paymentMethodName, view.paymentMethodIcon)
            analytics.trackUpdatedPaymentMethod(view.paymentMethodId!!, view.paymentMethodName)
        }
        view.closeView()
    }

    fun onDeleteClicked() {
        // The in-use check runs before the default check, so a default method with, say, 3
        // transactions gets the in-use error. This path assumes edit mode, because bindView shows
        // the delete item only when the id is non-null.
        if (transactionRepository.getTransactionCountForPaymentMethod(view.paymentMethodId!!) != 0L) {
            view.showErrorCantDelete()
            analytics.trackTriedToDeletePaymentMethod("in_use")
        } else if (PaymentMethod.isDefaultId(view.paymentMethodId!!)) {
            view.showErrorCantDeleteDefault()
            analytics.trackTriedToDeletePaymentMethod("default")
        } else {
            paymentMethodRepository.deletePaymentMethod(view.paymentMethodId!!)
            analytics.trackDeletedPaymentMethod()
            view.closeView()
        }
    }

    interface View {
        val paymentMethodId: String?

        var paymentMethodName: String

        var paymentMethodIcon: PaymentMethodIcon

        fun showErrorCantDelete()

        fun showErrorCantDeleteDefault()

        fun showErrorEmptyName()

        fun showIconSelectionDialog(onIconSelected: (PaymentMethodIcon) -> Unit)

        fun showDeleteButton()

        fun hideDeleteButton()

        fun closeView()
    }
}
