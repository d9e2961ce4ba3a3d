/*
 * Loads the payment methods to show for the current user's active trip, pushes them to a bound
 * view, and turns clicks into requests to open the payment method screen. bindView must run first:
 * it stores the view and picks the source, the list from paymentMethodRepository.getAll() when the
 * trip is shared with external users, otherwise the current user's own list. Every subscription
 * goes into one CompositeDisposable, and unbindView clears it so later emissions stop reaching the
 * view.
 */
package tech.drarivo.travelbudget.payment_method

import io.reactivex.disposables.CompositeDisposable
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import javax.inject.Inject

@PerView
class PaymentMethodListPresenter @Inject constructor(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val tripRepository: TripRepository,
    private val userSession: UserSession,
    private val userRepository: UserRepository)
{
    /**
     * Set only in bindView, so the click handlers below need bindView to have run.
     */
    private lateinit var view: View
    private val subscriptions = CompositeDisposable()

    interface View {
        fun setPaymentMethods(paymentMethods: List<PaymentMethod>)
        // A null uid asks for the screen with no existing payment method, as
        // onAddPaymentMethodClicked does.
        fun startPaymentMethodActivity(uid: String? = null)
    }

    fun bindView(view: View) {
        this.view = view
        // Looked up synchronously and asserted non-null, so an active trip for the current user is
        // a precondition of binding.
        val trip = tripRepository.getActiveTripSync(userSession.currentUserId)!!
        if (trip.isSharedWithExternalUsers) {
            subscriptions.add(paymentMethodRepository.getAll().subscribe(view::setPaymentMethods))
        } else {
            subscriptions.add(userRepository.getUser(userSession.currentUserId)
                .subscribe { view.setPaymentMethods(it.paymentMethods!!) })
        }
    }

    fun unbindView() {
        // clear() disposes the subscriptions but keeps the container usable, so the same presenter
        // can be bound again.
        subscriptions.clear()
    }

    fun onAddPaymentMethodClicked() {
        view.startPaymentMethodActivity()
    }

    fun onPaymentMethodClicked(uid: String) {
        view.startPaymentMethodActivity(uid)
    }
}
