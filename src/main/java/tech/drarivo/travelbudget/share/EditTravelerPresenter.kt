/*
 * Backs a screen that creates, renames or deletes one traveler of a trip, switching between create
 * mode and edit mode by whether the view supplies a traveler id. bindView must run before any
 * click handler, because it sets the view and loads the traveler. Each click handler checks its
 * input, then runs a repository call that shows a loading dialog while it runs, hides the dialog
 * when it ends, closes the screen on success and logs any error. unbindView disposes whatever
 * calls are still pending.
 */
package tech.drarivo.travelbudget.share

import io.reactivex.disposables.CompositeDisposable
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TravelerRepository
import timber.log.Timber
import javax.inject.Inject

@PerView
class EditTravelerPresenter @Inject constructor(
  private val travelerRepository: TravelerRepository,
  private val userSession: UserSession,
  private val analytics: Analytics,
  private val transactionRepository: TransactionRepository
) {

  /**
   * Set only in bindView, so a handler called earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var view: View
  private val subscriptions = CompositeDisposable()


  fun bindView(view: View) {
    this.view = view
    this.view.hideEmail()
    // A null id means a new traveler, so only the create button is offered.
    if (this.view.travelerId == null) {
      this.view.showCreateButton()
      this.view.hideDeleteButton()
    } else {
      // Loads the traveler synchronously on the calling thread.
      val traveler = travelerRepository.getTravelerByIdSync(this.view.travelerId!!)

      traveler.userName?.let { this.view.travelerName = it }
      traveler.email?.let {
        this.view.setTravelerEmail(it)
        this.view.showEmail()
      }
      this.view.showUpdateButton()
      // Delete is offered only for a traveler who is not the signed-in user and has no email.
      if (traveler.userId != userSession.currentUserId && traveler.email == null) this.view.showDeleteButton()
      else this.view.hideDeleteButton()
    }
  }

  fun unbindView() {
    // clear() disposes pending calls but keeps the container usable for a later bind.
    subscriptions.clear()
  }

  fun onDeleteClicked() {
    // Deletion goes ahead only when the traveler has exactly zero transactions; otherwise an error
    // is shown.
    if(view.travelerId != null && transactionRepository.getTransactionCountForUser(view.travelerId!!) == 0L) {
      travelerRepository.deleteTraveler(view.travelerId)
        .doOnSubscribe { view.showLoadingDialog() }
        .doFinally { view.hideLoadingDialog() }
        .subscribe({ view.closeView() }, { Timber.e(it) })
        .let { subscriptions.add(it) }
    } else{
      view.showErrorCantDeleteTraveler()
    }
  }

  fun onUpdateClicked() {
    // isBlank also rejects whitespace-only names, so "  " shows the error, while " Ana " is saved
    // as "Ana".
    if (view.travelerName.isBlank()) {
      view.showEmptyNameError()
    } else {
      travelerRepository.updateTraveler(view.travelerId, view.travelerName.trim())
        .doOnSubscribe { view.showLoadingDialog() }
        .doFinally { view.hideLoadingDialog() }
        .subscribe({ view.closeView() }, { Timber.e(it) })
        .let { subscriptions.add(it) }
    }
  }

  fun onCreateClicked() {
    if (view.travelerName.isBlank()) {
      view.showEmptyNameError()
    } else {
      // Tracked before the create call runs, so it counts even if creation then fails.
      analytics.trackAddedTraveler()
      travelerRepository.createTraveler(view.travelerName.trim(), view.tripId)
        .doOnSubscribe { view.showLoadingDialog() }
        .doFinally { view.hideLoadingDialog() }
        .subscribe({ view.closeView() }, { Timber.e(it) })
        .let { subscriptions.add(it) }
    }
  }

  interface View {

    var travelerName: String

    val travelerId: String?

    val tripId: String

    fun showEmptyNameError()

    fun showCreateButton()

    fun showUpdateButton()

    fun closeView()

    fun showLoadingDialog()

    fun hideLoadingDialog()

    fun hideDeleteButton()

    fun showDeleteButton()

    fun hideEmail()

    fun showEmail()

    fun setTravelerEmail(travelerEmail: String)

    fun showErrorCantDeleteTraveler()
  }
}
