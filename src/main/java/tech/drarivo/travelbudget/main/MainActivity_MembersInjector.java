/*
 * Fills MainActivity's five injected fields from providers. create wraps one provider per field,
 * and injectMembers calls get() on each provider once and assigns the result through the static
 * inject methods, in a fixed order: presenter, upgrade helper, remote config, user session,
 * analytics. The static methods write the package-visible fields of MainActivity directly, which
 * only works from the same package.
 */
package tech.drarivo.travelbudget.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  public MainActivity_MembersInjector(
      Provider<MainPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider) {
    this.presenterProvider = presenterProvider;
    this.upgradeUiHelperProvider = upgradeUiHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider,
      Provider<PremiumUpgradeUiHelper> upgradeUiHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserSession> userSessionProvider,
      Provider<Analytics> analyticsProvider) {
    return new MainActivity_MembersInjector(
        presenterProvider,
        upgradeUiHelperProvider,
        remoteConfigProvider,
        userSessionProvider,
        analyticsProvider);
  }

  /**
   * Each call fetches values from the providers again, so whether an instance is shared depends on
   * how each provider is scoped.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectPresenter(instance, presenterProvider.get());
    injectUpgradeUiHelper(instance, upgradeUiHelperProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  /**
   * Assigns the package-visible field directly, and each inject method below works the same way.
   */
  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectUpgradeUiHelper(
      MainActivity instance, PremiumUpgradeUiHelper upgradeUiHelper) {
    instance.upgradeUiHelper = upgradeUiHelper;
  }

  public static void injectRemoteConfig(MainActivity instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectUserSession(MainActivity instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectAnalytics(MainActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
