/*
 * Produces DatabaseObserver objects from three providers: analytics, a realm instance manager and
 * a UI scheduler. The providers stay unresolved until get(), which fetches one value from each and
 * passes them to the DatabaseObserver constructor in that order. newInstance() does the same with
 * values the caller already holds.
 */
package tech.drarivo.travelbudget.sync;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;

public final class DatabaseObserver_Factory implements Factory<DatabaseObserver> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  /**
   * This is typed only as Scheduler, so the compiler cannot tell a UI scheduler from any other.
   * Whoever calls create() or the constructor decides which scheduler it supplies.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  public DatabaseObserver_Factory(
      Provider<Analytics> analyticsProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public DatabaseObserver get() {
    return new DatabaseObserver(
        analyticsProvider.get(), realmInstanceManagerProvider.get(), uiSchedulerProvider.get());
  }

  public static DatabaseObserver_Factory create(
      Provider<Analytics> analyticsProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new DatabaseObserver_Factory(
        analyticsProvider, realmInstanceManagerProvider, uiSchedulerProvider);
  }

  public static DatabaseObserver newInstance(
      Analytics analytics,
      RealmInstanceManager realmInstanceManager,
      Scheduler uiScheduler) {
    return new DatabaseObserver(analytics, realmInstanceManager, uiScheduler);
  }
}
