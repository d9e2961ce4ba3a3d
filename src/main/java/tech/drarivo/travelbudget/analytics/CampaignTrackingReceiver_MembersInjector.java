/*
 * Fills the analytics field of a CampaignTrackingReceiver that already exists. injectMembers reads
 * the Analytics provider given at creation each time it runs. The static injectAnalytics assigns a
 * value the caller already holds.
 */
package tech.drarivo.travelbudget.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CampaignTrackingReceiver_MembersInjector implements MembersInjector<CampaignTrackingReceiver> {
  private final Provider<Analytics> analyticsProvider;

  public CampaignTrackingReceiver_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<CampaignTrackingReceiver> create(
      Provider<Analytics> analyticsProvider) {
    return new CampaignTrackingReceiver_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(CampaignTrackingReceiver instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(CampaignTrackingReceiver instance, Analytics analytics) {
    // The field is assigned directly, so it must stay non-private and visible within this package.
    instance.analytics = analytics;
  }
}
