/*
 * Hosts the settings screen, serving both as the view that SettingsPresenter drives and as the
 * click listener for SettingsFragment's preferences. A preference click arrives as a key, is
 * matched against string resources and is forwarded to a presenter method. The presenter then
 * calls back into view methods, which either start another screen or look up the fragment by id
 * and change its preferences. The presenter must be injected before bindView, and it is unbound in
 * onDestroy so its pending work stops.
 */
package tech.drarivo.travelbudget.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.common.BaseActivity;
import tech.drarivo.travelbudget.common.dialogs.ConfirmationDialogFragment;
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity;
import tech.drarivo.travelbudget.onboarding.OnboardingActivity;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;

public class SettingsActivity extends BaseActivity implements SettingsPresenter.View,
    SettingsFragment.PreferenceClickListener {

  @Inject SettingsPresenter presenter;

  @Inject PremiumUpgradeUiHelper upgradeUiHelper;

  /**
   * Starts the screen from any context; the intent carries no extras.
   */
  public static void start(Context context) {
    final Intent intent = new Intent(context, SettingsActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    // Injection has to come before bindView below, since presenter stays null until the component
    // fills it.
    getComponent().inject(this);
    setSupportActionBar(findViewById(app.dailyspend.android.R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // bindView calls view methods at once, such as setUseLocation and showLoggedInAs, and these
    // look up the fragment, so the layout must already be inflated by setContentView.
    presenter.bindView(this);
  }

  @Override protected void onDestroy() {
    // Clears the presenter's subscriptions before teardown, so billing callbacks no longer reach
    // this activity.
    presenter.unbindView();
    super.onDestroy();
  }

  /**
   * A key that matches none of the branches is ignored.
   */
  @Override public void onPreferenceClicked(String preferenceKey) {
    // Can't use a switch because preference cant be converted to constant.
    if (preferenceKey.equals(getString(R.string.preference_key_logout))) {
      presenter.onLogoutClicked();
    } else if (preferenceKey.equals(getString(R.string.preference_key_upgrade_to_premium))) {
      presenter.onUpgradeToPremiumClicked();
    } else if(preferenceKey.equals(getString((R.string.preference_key_edit_categories)))) {
      presenter.onEditCategoriesClicked();
    } else if(preferenceKey.equals(getString((R.string.preference_key_use_location)))) {
      // The presenter reads the switch's new state back through shouldUseLocation.
      presenter.useLocationUpdated();
    }
  }

  @Override public void startSignOnboardingActivityOnLastPage(Boolean clearBackstack) {
    OnboardingActivity.Companion.startInNewTaskOnLastPage(this, clearBackstack);
  }

  /**
   * The listener runs only when the confirm button is pressed; cancel just dismisses the dialog.
   */
  @Override public void showLogoutConfirmationDialog(SettingsPresenter.OnConfirmLogoutListener listener) {
    ConfirmationDialogFragment.newInstance(
        getString(R.string.settings_logout_dialog_message),
        getString(R.string.settings_logout_dialog_confirm),
        getString(R.string.settings_logout_dialog_cancel),
        () -> listener.onConfirmLogoutClicked())
        .show(getSupportFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
  }

  @Override public void startUpgradeToPremiumActivity() {
    upgradeUiHelper.showUpradeUi(this);
  }

  /**
   * Uses the platform getFragmentManager rather than the support one, because SettingsFragment
   * extends the platform PreferenceFragment; the cast throws if that id holds another fragment
   * type.
   */
  @Override public void hideUpgradeButton() {
    ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
        .hidePreference(getString(R.string.preference_key_upgrade_to_premium));
  }

  @Override public void showCreateAccountButton() {
    ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
        .showCreateAccountPreference();
  }

  @Override public void showLoggedInAs(String email) {
    ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
            .showLoggedInAs(email);
  }

  @Override public void showManageSubscriptionsButton(String subscriptionId) {
    ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
        .showManageSubscriptionsPreference(subscriptionId);
  }

  @Override public void startEditCategoriesActivity() {
    EditCategoriesActivity.Companion.start(this);
  }

  @Override public boolean shouldUseLocation() {
    return ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
        .isSwitchPreferenceChecked(getString(R.string.preference_key_use_location));
  }

  @Override public void setUseLocation(boolean useLocation) {
    ((SettingsFragment) getFragmentManager().findFragmentById(R.id.seettings_fragment))
        .setSwitchPreferenceChecked(getString(R.string.preference_key_use_location), useLocation);
  }
}
