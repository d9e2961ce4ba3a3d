/*
 * Builds PlacesPresenter objects from Providers of the PlacesService, PurchasesHelper and two
 * Schedulers, one kept as the io scheduler and one as the ui scheduler. The constructor or create
 * stores the four Providers. Each get() pulls one value from each and passes them to a new
 * presenter in that order. newInstance takes ready values instead.
 */
package tech.drarivo.travelbudget.places;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.premium.PurchasesHelper;

public final class PlacesPresenter_Factory implements Factory<PlacesPresenter> {
  private final Provider<PlacesService> placesServiceProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  /**
   * Both scheduler fields share the type Provider<Scheduler>, so only their position tells them
   * apart.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public PlacesPresenter_Factory(
      Provider<PlacesService> placesServiceProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.placesServiceProvider = placesServiceProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public PlacesPresenter get() {
    // The io scheduler must stay third and the ui scheduler fourth; swapping them still compiles,
    // but the presenter would receive them reversed.
    return new PlacesPresenter(
        placesServiceProvider.get(),
        purchasesHelperProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  public static PlacesPresenter_Factory create(
      Provider<PlacesService> placesServiceProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new PlacesPresenter_Factory(
        placesServiceProvider,
        purchasesHelperProvider,
        ioSchedulerProvider,
        uiSchedulerProvider);
  }

  public static PlacesPresenter newInstance(
      PlacesService placesService,
      PurchasesHelper purchasesHelper,
      Scheduler ioScheduler,
      Scheduler uiScheduler) {
    // Same order rule as get(): the io scheduler comes before the ui scheduler.
    return new PlacesPresenter(
        placesService, purchasesHelper, ioScheduler, uiScheduler);
  }
}
