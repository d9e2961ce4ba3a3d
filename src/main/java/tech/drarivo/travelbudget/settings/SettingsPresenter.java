/*
 * Drives the settings screen. On bindView it fills the view from premium status, Firebase sign-in
 * state, the active subscription and the user's stored location flag. Afterwards it turns the
 * view's click callbacks into navigation or repository writes. Billing queries run on the IO
 * scheduler and are held in one CompositeDisposable, which unbindView clears.
 */
package tech.drarivo.travelbudget.settings;

import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.injection.application.IoScheduler;
import tech.drarivo.travelbudget.common.injection.application.UiScheduler;
import tech.drarivo.travelbudget.common.injection.view.PerView;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.UserRepository;

import timber.log.Timber;

@PerView
class SettingsPresenter {

  private final CompositeDisposable subscriptions = new CompositeDisposable();
  private final UserSession userSession;
  private final UserRepository userRepository;
  private View view;
  private final Analytics analytics;
  private final PurchasesHelper purchasesHelper;
  private final FirebaseAuth firebaseAuth;
  private final Scheduler ioScheduler;
  private final Scheduler uiScheduler;

  @Inject public SettingsPresenter(UserSession userSession, UserRepository userRepository,
                                   Analytics analytics, PurchasesHelper purchasesHelper,
                                   FirebaseAuth firebaseAuth,
                                   @IoScheduler Scheduler ioScheduler,
                                   @UiScheduler Scheduler uiScheduler) {
    this.userSession = userSession;
    this.userRepository = userRepository;
    this.analytics = analytics;
    this.purchasesHelper = purchasesHelper;
    this.firebaseAuth = firebaseAuth;
    this.ioScheduler = ioScheduler;
    this.uiScheduler = uiScheduler;
  }

  void bindView(SettingsPresenter.View view) {
    this.view = view;

    // Hides the upgrade entry when the user has premium access; otherwise the view is left
    // unchanged.
    subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
            .subscribe((hasAccess) -> {
      if (hasAccess) {
        view.hideUpgradeButton();
      }
    }));

    // With no signed-in user, neither account entry is changed; an anonymous user gets the
    // create-account entry, and anyone else gets the logout title with their email.
    if (firebaseAuth.getCurrentUser() != null) {
      if (firebaseAuth.getCurrentUser().isAnonymous()) {
        view.showCreateAccountButton();
      } else {
        view.showLoggedInAs(firebaseAuth.getCurrentUser().getEmail());
      }
    }

    // Each emitted subscription id adds a manage-subscriptions entry for it; errors are only
    // logged.
    subscriptions.add(purchasesHelper.getActiveSubscription(ioScheduler).subscribe(
        (subscription) -> view.showManageSubscriptionsButton(subscription),
        (e) -> Timber.e(e, "Error while checking purchases.")));

    // Reads the user record synchronously on the calling thread to seed the switch from the stored
    // value.
    view.setUseLocation(userRepository.getUserByIdSync(userSession.getCurrentUserId())
        .getUseLocation());
  }

  public void unbindView() {
    // clear() disposes the pending work but keeps the container usable, so a later bindView can
    // add to it again.
    subscriptions.clear();
  }

  void onLogoutClicked() {
    // Logout happens only after confirmation, opening onboarding on its last page with the back
    // stack cleared.
    view.showLogoutConfirmationDialog(() -> view.startSignOnboardingActivityOnLastPage(true));
  }

  void onUpgradeToPremiumClicked() {
    view.startUpgradeToPremiumActivity();
  }

  void onEditCategoriesClicked() {
    subscriptions.add(purchasesHelper.hasPremiumAccess(ioScheduler)
        .observeOn(uiScheduler)
        .subscribe(hasAccess -> {
          if (hasAccess) {
            view.startEditCategoriesActivity();
          } else {
            analytics.trackTriedToCreateCategory();
            view.startUpgradeToPremiumActivity();
          }
        }, (e) -> Timber.e(e, "Error while talking to billing api")));
  }

  void useLocationUpdated() {
    // Stores whatever the switch shows now, which the fragment has already toggled by the time
    // this click arrives.
    userRepository.setEnableLocation(userSession.getCurrentUserId(), view.shouldUseLocation());
  }

  public interface View {
    void showLogoutConfirmationDialog(OnConfirmLogoutListener listener);
    void startSignOnboardingActivityOnLastPage(Boolean clearBackstack);
    void startUpgradeToPremiumActivity();
    void hideUpgradeButton();
    void showCreateAccountButton();
    void showLoggedInAs(String email);
    void showManageSubscriptionsButton(String subscriptionId);
    void startEditCategoriesActivity();
    boolean shouldUseLocation();
    void setUseLocation(boolean useLocation);
  }

  public interface OnConfirmLogoutListener {
    void onConfirmLogoutClicked();
  }
}
