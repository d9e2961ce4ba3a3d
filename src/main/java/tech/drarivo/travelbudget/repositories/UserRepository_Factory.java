/*
 * Builds UserRepository instances for Dagger from providers of a RealmInstanceManager and a Gson.
 * get() takes a value from each provider per call; create wraps the providers in a new factory,
 * and newInstance calls the constructor directly. The factory must stay in UserRepository's
 * package because that constructor is package-private.
 */
package tech.drarivo.travelbudget.repositories;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.realm.RealmInstanceManager;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<Gson> gsonProvider;

  public UserRepository_Factory(Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<Gson> gsonProvider) {
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserRepository get() {
    // The Gson supplied here is the one UserRepository uses for hashing in getMD5, so swapping the
    // provider changes the hashes it produces.
    return new UserRepository(realmInstanceManagerProvider.get(), gsonProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<RealmInstanceManager> realmInstanceManagerProvider, Provider<Gson> gsonProvider) {
    return new UserRepository_Factory(realmInstanceManagerProvider, gsonProvider);
  }

  /**
   * Calls the package-private constructor directly, with no providers involved.
   */
  public static UserRepository newInstance(RealmInstanceManager realmInstanceManager, Gson gson) {
    return new UserRepository(realmInstanceManager, gson);
  }
}
