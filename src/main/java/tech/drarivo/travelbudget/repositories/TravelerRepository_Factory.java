/*
 * Builds TravelerRepository instances for Dagger's graph from one provider per constructor
 * argument. get() takes a fresh value from each provider on every call and passes the values in
 * constructor order. create wraps the providers in a new factory, while newInstance skips the
 * providers and calls the constructor with ready values.
 */
package tech.drarivo.travelbudget.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;

public final class TravelerRepository_Factory implements Factory<TravelerRepository> {
  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<RealmUtils> realmUtilsProvider;

  public TravelerRepository_Factory(Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider) {
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.realmUtilsProvider = realmUtilsProvider;
  }

  @Override
  public TravelerRepository get() {
    // Each call builds a new repository, so any reuse of one instance has to come from scoping
    // outside this factory.
    return new TravelerRepository(realmInstanceManagerProvider.get(), realmUtilsProvider.get());
  }

  public static TravelerRepository_Factory create(
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider) {
    return new TravelerRepository_Factory(realmInstanceManagerProvider, realmUtilsProvider);
  }

  public static TravelerRepository newInstance(RealmInstanceManager realmInstanceManager,
      RealmUtils realmUtils) {
    return new TravelerRepository(realmInstanceManager, realmUtils);
  }
}
