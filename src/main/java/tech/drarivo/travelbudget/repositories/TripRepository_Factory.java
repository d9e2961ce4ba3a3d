/*
 * Builds TripRepository instances for Dagger's graph from seven providers, one per constructor
 * argument. get() asks every provider for a value on each call and passes the values in the
 * constructor's order, so the provider fields must stay matched to that order. create wraps the
 * providers in a new factory, while newInstance calls the constructor directly with values already
 * in hand.
 */
package tech.drarivo.travelbudget.repositories;

import com.google.gson.Gson;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.sync.DatabaseObserver;

public final class TripRepository_Factory implements Factory<TripRepository> {
  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<RealmUtils> realmUtilsProvider;

  private final Provider<DatabaseObserver> databaseObserverProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Two providers share the type Scheduler, so only their position tells them apart: the io one is
   * passed sixth and the ui one seventh.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public TripRepository_Factory(Provider<FxRepository> fxRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider,
      Provider<DatabaseObserver> databaseObserverProvider, Provider<Gson> gsonProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.realmUtilsProvider = realmUtilsProvider;
    this.databaseObserverProvider = databaseObserverProvider;
    this.gsonProvider = gsonProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public TripRepository get() {
    // If the two Scheduler arguments were swapped here, the code would still compile, so their
    // order has to be checked by hand against the TripRepository constructor.
    return new TripRepository(fxRepositoryProvider.get(), realmInstanceManagerProvider.get(), realmUtilsProvider.get(), databaseObserverProvider.get(), gsonProvider.get(), ioSchedulerProvider.get(), uiSchedulerProvider.get());
  }

  /**
   * Takes the same seven providers in the same order as the constructor, and each is later read
   * once per get() call.
   */
  public static TripRepository_Factory create(Provider<FxRepository> fxRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider,
      Provider<DatabaseObserver> databaseObserverProvider, Provider<Gson> gsonProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    return new TripRepository_Factory(fxRepositoryProvider, realmInstanceManagerProvider, realmUtilsProvider, databaseObserverProvider, gsonProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  public static TripRepository newInstance(FxRepository fxRepository,
      RealmInstanceManager realmInstanceManager, RealmUtils realmUtils,
      DatabaseObserver databaseObserver, Gson gson, Scheduler ioScheduler,
      Scheduler uiScheduler) {
    // Gets no value from any provider; callers pass ready instances in the same order get() uses.
    return new TripRepository(fxRepository, realmInstanceManager, realmUtils, databaseObserver, gson, ioScheduler, uiScheduler);
  }
}
