/*
 * Supplies PremiumUpgradeUiHelper for Dagger: get() reads the stored RemoteConfig Provider once
 * per call and passes the value to newInstance(), so each call returns a new helper.
 */
package tech.drarivo.travelbudget.premium_subscriptions;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;

public final class PremiumUpgradeUiHelper_Factory implements Factory<PremiumUpgradeUiHelper> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public PremiumUpgradeUiHelper_Factory(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public PremiumUpgradeUiHelper get() {
    return newInstance(remoteConfigProvider.get());
  }

  public static PremiumUpgradeUiHelper_Factory create(
      Provider<RemoteConfig> remoteConfigProvider) {
    return new PremiumUpgradeUiHelper_Factory(remoteConfigProvider);
  }

  /**
   * Builds the helper directly from a RemoteConfig, for callers that already hold one.
   */
  public static PremiumUpgradeUiHelper newInstance(RemoteConfig remoteConfig) {
    return new PremiumUpgradeUiHelper(remoteConfig);
  }
}
