/*
 * Supplies MapPresenter instances. The user session, trip repository, transaction repository and
 * Gson providers are each queried on every get() call, and their results go to a new MapPresenter.
 * newInstance takes the four dependencies directly, and the static create mirrors the constructor.
 */
package tech.drarivo.travelbudget.map;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;

public final class MapPresenter_Factory implements Factory<MapPresenter> {
  private final Provider<UserSession> userSessionProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only stores the four providers; none of them is called until get().
   */
  public MapPresenter_Factory(Provider<UserSession> userSessionProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider, Provider<Gson> gsonProvider) {
    this.userSessionProvider = userSessionProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MapPresenter get() {
    return new MapPresenter(
        userSessionProvider.get(),
        tripRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        gsonProvider.get());
  }

  public static MapPresenter_Factory create(Provider<UserSession> userSessionProvider, Provider<TripRepository> tripRepositoryProvider, Provider<TransactionRepository> transactionRepositoryProvider, Provider<Gson> gsonProvider) {
    return new MapPresenter_Factory(userSessionProvider, tripRepositoryProvider, transactionRepositoryProvider, gsonProvider);
  }

  /**
   * Builds a presenter from resolved dependencies without any provider.
   */
  public static MapPresenter newInstance(UserSession userSession, TripRepository tripRepository,
      TransactionRepository transactionRepository, Gson gson) {
    return new MapPresenter(userSession, tripRepository, transactionRepository, gson);
  }
}
