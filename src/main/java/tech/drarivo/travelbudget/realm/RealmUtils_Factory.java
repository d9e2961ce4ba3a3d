/*
 * Supplies RealmUtils for Dagger: get() reads a RealmInstanceManager from the stored Provider and
 * passes it to newInstance(), so each call gives a new RealmUtils wrapping whatever manager the
 * Provider returns.
 */
package tech.drarivo.travelbudget.realm;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealmUtils_Factory implements Factory<RealmUtils> {
  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  public RealmUtils_Factory(Provider<RealmInstanceManager> realmInstanceManagerProvider) {
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
  }

  @Override
  public RealmUtils get() {
    return newInstance(realmInstanceManagerProvider.get());
  }

  public static RealmUtils_Factory create(
      Provider<RealmInstanceManager> realmInstanceManagerProvider) {
    return new RealmUtils_Factory(realmInstanceManagerProvider);
  }

  /**
   * Builds RealmUtils straight from a manager, without a Provider.
   */
  public static RealmUtils newInstance(RealmInstanceManager realmInstanceManager) {
    return new RealmUtils(realmInstanceManager);
  }
}
