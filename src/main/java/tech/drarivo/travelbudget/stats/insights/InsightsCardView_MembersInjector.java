/*
 * Sets the presenter field of an existing InsightsCardView. injectMembers() fetches one presenter
 * from the provider and hands it to injectPresenter(), which writes the field directly, so that
 * field must be visible from this package.
 */
package tech.drarivo.travelbudget.stats.insights;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InsightsCardView_MembersInjector implements MembersInjector<InsightsCardView> {
  private final Provider<InsightsCardPresenter> presenterProvider;

  public InsightsCardView_MembersInjector(
      Provider<InsightsCardPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InsightsCardView> create(
      Provider<InsightsCardPresenter> presenterProvider) {
    return new InsightsCardView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InsightsCardView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(InsightsCardView instance,
      InsightsCardPresenter presenter) {
    // There is no null check, so a null presenter is stored as is.
    instance.presenter = presenter;
  }
}
