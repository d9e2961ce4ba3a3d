/*
 * Presenter for the screen that shares a trip with other travelers, either by invitation link or
 * by adding a traveler locally. bindView marks the share card as seen and watches the trip,
 * switching between the invite buttons and the traveler list. The click handlers check ownership
 * or premium access, then send the view to sharing, an upgrade prompt or an error. Every
 * subscription goes into one CompositeDisposable that unbindView clears. bindView must run before
 * any click handler because the view is lateinit.
 */
package tech.drarivo.travelbudget.share

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.realm.RealmList
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.injection.view.PerView
import tech.drarivo.travelbudget.invite.InvitationHelper
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import timber.log.Timber

@PerView
class AddTravelerPresenter @Inject constructor(
  private val userRepository: UserRepository,
  private val tripRepository: TripRepository,
  private val userSession: UserSession,
  private val invitationHelper: InvitationHelper,
  private val analytics: Analytics,
  private val purchasesHelper: PurchasesHelper,
  @IoScheduler private val ioScheduler: Scheduler,
  @UiScheduler private val uiScheduler: Scheduler
) {

  private lateinit var view: View

  private val subscriptions = CompositeDisposable()

  fun bindView(view: View) {
    this.view = view

    // Runs on every bind, so the share-trip card is flagged as seen for the current user whenever
    // this screen opens.
    userRepository.setHasSeenShareTripCard(userSession.currentUserId)
    // No schedulers are applied here, so the callbacks run on the thread that getTripById emits
    // on, and each later emission re-toggles the UI.
    subscriptions.add(
      tripRepository.getTripById(view.tripId).subscribe(
        { trip ->
          if (trip.travelers!!.size > 1) {
            view.hideButtons()
            view.showTravelers()
            view.setTravelers(trip.travelers!!)
          } else {
            view.showButtons()
            view.hideTravelers()
          }
        },
        {
          Timber.e(it)
        }
      )
    )
  }

  fun onInviteClicked() {
    // This is a synchronous read on the calling thread; the trip and its uid must exist or the !!
    // throws.
    val trip = tripRepository.getTripSync(view.tripId)
    // For a trip the current user does not own, the click does nothing: no dialog and no
    // analytics.
    if (trip!!.isOwnedBy(userSession.currentUserId)) {
      val disposable = invitationHelper.createTripInvite(userSession.currentUserId, trip.uid!!)
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
        .doOnSubscribe { view.showLoadingDialog() }
        .doFinally { view.hideLoadingDialog() }
        .subscribe(
          {
            // The result is destructured by component order into the premium flag, the connection
            // flag and the share URL.
            val (hasPremiumAccess, isAccountConnected, shareUrl) = it
            // Branch order decides the outcome: (false, false) shows the upgrade prompt, not the
            // connect-account dialog; the URL is required only in the first branch.
            when {
              hasPremiumAccess && isAccountConnected -> {
                analytics.trackInvitedToTrip()
                view.share(shareUrl!!)
              }
              !hasPremiumAccess -> {
                analytics.trackTriedToInviteToTrip()
                view.showUpgradePremium()
              }
              !isAccountConnected -> {
                analytics.trackTriedToInviteToTrip()
                view.showNeedToConnectAccountDialog()
              }
            }
          },
          {
            Timber.e(it, "Error when trying to share trip")
            // Timeouts get their own message and are not sent to analytics; every other error is
            // tracked.
            if (it is TimeoutException)
              view.showSharingTimeoutError()
            else {
              analytics.errorWhenTryingToShareTrip(it)
              view.showUnknownError()
            }
          }
        )
      subscriptions.add(disposable)
    }
  }

  fun onAddLocallyClicked() {
    // The premium check runs on the io scheduler and the result is handled on the UI scheduler; no
    // error handler is passed to subscribe.
    subscriptions.add(
      purchasesHelper.hasPremiumAccess(ioScheduler)
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
        .subscribe { hasFullAccess ->
          if (hasFullAccess) {
            view.startEditTravelerActivity(view.tripId)
          } else {
            analytics.trackTriedToAddTraveler()
            view.showUpgradePremium()
          }
        }
    )
  }

  fun unbindView() {
    // clear disposes every subscription but keeps the container usable, so bindView can add
    // subscriptions again after a rebind.
    subscriptions.clear()
  }

  interface View {
    fun showButtons()
    fun hideButtons()
    fun showTravelers()
    fun hideTravelers()
    fun startEditTravelerActivity(tripId: String)
    fun showLoadingDialog()
    fun hideLoadingDialog()
    fun share(shareUrl: String)
    fun showUpgradePremium()
    fun showNeedToConnectAccountDialog()
    fun showUnknownError()
    fun showSharingTimeoutError()
    fun setTravelers(travelers: RealmList<Traveler>)
    val tripId: String
  }
}
