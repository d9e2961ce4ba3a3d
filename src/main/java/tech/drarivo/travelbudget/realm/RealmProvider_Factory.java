/*
 * Supplies a new RealmProvider on each get(), with create() returning the one factory held lazily
 * in InstanceHolder.
 */
package tech.drarivo.travelbudget.realm;

import dagger.internal.Factory;

public final class RealmProvider_Factory implements Factory<RealmProvider> {
  @Override
  public RealmProvider get() {
    return newInstance();
  }

  public static RealmProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealmProvider newInstance() {
    return new RealmProvider();
  }

  private static final class InstanceHolder {
    private static final RealmProvider_Factory INSTANCE = new RealmProvider_Factory();
  }
}
