/*
 * Supplies RealmInstanceManager for Dagger through one shared factory object, while each get()
 * still makes a new manager.
 */
package tech.drarivo.travelbudget.realm;

import dagger.internal.Factory;

public final class RealmInstanceManager_Factory implements Factory<RealmInstanceManager> {
  @Override
  public RealmInstanceManager get() {
    return newInstance();
  }

  public static RealmInstanceManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RealmInstanceManager newInstance() {
    return new RealmInstanceManager();
  }

  /**
   * The JVM initializes this holder class once, on first use by create(), so every create()
   * returns the same factory.
   */
  private static final class InstanceHolder {
    private static final RealmInstanceManager_Factory INSTANCE = new RealmInstanceManager_Factory();
  }
}
