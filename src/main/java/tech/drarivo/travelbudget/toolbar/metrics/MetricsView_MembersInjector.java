/*
 * Fills the presenter field of a MetricsView that was built elsewhere, taking the value from the
 * stored provider each time injectMembers runs. injectPresenter does the same assignment with a
 * presenter the caller supplies.
 */
package tech.drarivo.travelbudget.toolbar.metrics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetricsView_MembersInjector implements MembersInjector<MetricsView> {
  private final Provider<MetricsPresenter> presenterProvider;

  public MetricsView_MembersInjector(Provider<MetricsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MetricsView> create(
      Provider<MetricsPresenter> presenterProvider) {
    return new MetricsView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MetricsView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MetricsView instance,
      MetricsPresenter presenter) {
    // Overwrites any presenter already set on the view.
    instance.presenter = presenter;
  }
}
