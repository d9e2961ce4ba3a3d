/*
 * Shows the settings preferences from the XML resource and wires up their clicks. Four keys
 * (logout, upgrade, edit categories and use location) are passed to the hosting activity, which is
 * cast to the listener in onAttach. Privacy policy and terms open URLs directly. The public
 * methods let the host change the screen at runtime: remove a preference, add manage-subscription
 * and create-account entries at fixed order positions, retitle logout, and read or write a switch.
 */
package tech.drarivo.travelbudget.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import tech.drarivo.travelbudget.R;
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity;

public class SettingsFragment extends PreferenceFragment {

  /**
   * Set in onAttach from the host; a host that does not implement the interface causes a
   * ClassCastException on attach.
   */
  public PreferenceClickListener preferenceClickListener;

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The XML has to be loaded before the findPreference calls below; a key missing from it makes
    // findPreference return null and the chained call throw.
    addPreferencesFromResource(R.xml.settings);
    findPreference(getString(R.string.preference_key_logout)).setOnPreferenceClickListener(
      preference -> {
        preferenceClickListener.onPreferenceClicked(preference.getKey());
        // Returning true marks the click as handled, so no default preference action follows.
        return true;
    });

    findPreference(getString(R.string.preference_key_upgrade_to_premium)).setOnPreferenceClickListener(
        preference -> {
          preferenceClickListener.onPreferenceClicked(preference.getKey());
          return true;
        });

    findPreference(getString(R.string.preference_key_edit_categories)).setOnPreferenceClickListener(
            preference -> {
              preferenceClickListener.onPreferenceClicked(preference.getKey());
              return true;
            });

    // For a SwitchPreference the framework toggles the switch before calling this listener, so the
    // presenter reads the already-updated state.
    findPreference(getString(R.string.preference_key_use_location)).setOnPreferenceClickListener(
        preference -> {
          preferenceClickListener.onPreferenceClicked(preference.getKey());
          return true;
        });

    findPreference(getString(R.string.preference_key_privacy_policy)).setOnPreferenceClickListener
            (preference -> {
          openUrl(getString(R.string.url_privacy_policy));
          return true;
        });

    findPreference(getString(R.string.preference_key_terms_and_conditions))
        .setOnPreferenceClickListener(
          preference -> {
            openUrl(getString(R.string.url_terms_and_conditions));
            return true;
          });
  }

  /**
   * Launches any app that handles ACTION_VIEW for the URL; if none exists, startActivity throws
   * ActivityNotFoundException.
   */
  private void openUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  /**
   * findPreference also searches nested groups, but removal happens on the root screen, which
   * drops only direct children.
   */
  public void hidePreference(String preferenceKey) {
    Preference preference = findPreference(preferenceKey);
    getPreferenceScreen().removePreference(preference);
  }

  public void showManageSubscriptionsPreference(String subscriptionId) {
    // Each call adds a new preference, so calling it twice shows two entries with the same key;
    // setOrder(8) places it by order value among the others.
    final Preference preference = new Preference(getActivity());
    preference.setKey(getString(R.string.preference_key_manage_subscription));
    preference.setTitle(getString(R.string.settings_title_manage_subscription));
    preference.setOnPreferenceClickListener((viewClicked) -> {
      // The subscription id is filled into the manage subscriptions URL.
      openUrl(getString(R.string.url_manage_subscriptions, subscriptionId));
      return true;
    });
    // The subscription id is bound into the click lambda, so the URL always uses the id given when
    // the entry was added.
    preference.setOrder(8);
    getPreferenceScreen().addPreference(preference);
  }

  public void showCreateAccountPreference() {
    // Like the manage entry, this adds a new preference on each call, here placed at order value
    // 2.
    final Preference preference = new Preference(getActivity());
    preference.setKey(getString(R.string.preference_key_create_account));
    preference.setTitle(getString(R.string.settings_title_create_account));
    preference.setSummary(getString(R.string.settings_summary_create_account));
    preference.setOnPreferenceClickListener(viewClicks -> {
      ConnectAccountActivity.Companion.start(getActivity());
      return true;
    });
    preference.setOrder(2);
    getPreferenceScreen().addPreference(preference);
  }

  public void showLoggedInAs(String email) {
    // The logout title is a format string filled with the email, for example showing the signed-in
    // address next to the log-out label.
    findPreference(getString(R.string.preference_key_logout))
            .setTitle(getString(R.string.settings_title_log_out_email, email));
  }

  /**
   * The key must name a SwitchPreference; another type throws ClassCastException, and a missing
   * key gives a NullPointerException.
   */
  public boolean isSwitchPreferenceChecked(String preferenceKey) {
    return ((SwitchPreference) findPreference(preferenceKey)).isChecked();
  }

  public void setSwitchPreferenceChecked(String preferenceKey, boolean checked) {
    ((SwitchPreference) findPreference(preferenceKey)).setChecked(checked);
  }

  public void setPreferenceTitle(String preferenceKey, String newTitle) {
    findPreference(preferenceKey).setTitle(newTitle);
  }

  public void setPreferenceSummary(String preferenceKey, String newSummary) {
    findPreference(preferenceKey).setSummary(newSummary);
  }

  /**
   * Newer platforms call this overload, and its super call also invokes onAttach(Activity), so the
   * field is set twice to the same host; older platforms call only the Activity overload.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    preferenceClickListener = (PreferenceClickListener) context;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    preferenceClickListener = (PreferenceClickListener) activity;
  }

  /**
   * Package-private, so only hosts in this package can implement it.
   */
  interface PreferenceClickListener {
    void onPreferenceClicked(String preferenceKey);
  }
}
