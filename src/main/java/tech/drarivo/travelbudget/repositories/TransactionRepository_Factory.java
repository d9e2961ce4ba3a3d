/*
 * Builds TransactionRepository objects for Dagger from three stored Providers. get() reads a
 * DatabaseObserver, a RealmInstanceManager and a Gson and passes them to newInstance(), which
 * calls the repository constructor. Each call makes a new repository.
 */
package tech.drarivo.travelbudget.repositories;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.sync.DatabaseObserver;

public final class TransactionRepository_Factory implements Factory<TransactionRepository> {
  private final Provider<DatabaseObserver> databaseObserverProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The three parameter types differ, so passing them out of order fails to compile.
   */
  public TransactionRepository_Factory(Provider<DatabaseObserver> databaseObserverProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider, Provider<Gson> gsonProvider) {
    this.databaseObserverProvider = databaseObserverProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Whether repeated calls share one observer, manager or Gson depends on what the Providers
   * return, not on this factory.
   */
  @Override
  public TransactionRepository get() {
    return newInstance(databaseObserverProvider.get(), realmInstanceManagerProvider.get(), gsonProvider.get());
  }

  public static TransactionRepository_Factory create(
      Provider<DatabaseObserver> databaseObserverProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider, Provider<Gson> gsonProvider) {
    return new TransactionRepository_Factory(databaseObserverProvider, realmInstanceManagerProvider, gsonProvider);
  }

  /**
   * Builds the repository directly from values, without Providers.
   */
  public static TransactionRepository newInstance(DatabaseObserver databaseObserver,
      RealmInstanceManager realmInstanceManager, Gson gson) {
    return new TransactionRepository(databaseObserver, realmInstanceManager, gson);
  }
}
