/*
 * Builds MainPresenter instances from twelve stored providers. Each get() call asks every provider
 * for a value and passes the results by position to a new MainPresenter. newInstance skips the
 * providers and takes dependencies that are already resolved. Nothing is cached here, so whether
 * two presenters share a repository or a session depends only on what each Provider returns. The
 * argument order in get() and in newInstance must match MainPresenter's constructor exactly.
 */
package tech.drarivo.travelbudget.main;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.json_export.JsonImportExportHelper;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.CountryRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;

/**
 * Implements Dagger's Factory, which is itself a Provider of MainPresenter, so this object can be
 * handed anywhere a Provider<MainPresenter> is expected.
 */
public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<JsonImportExportHelper> jsonImportExportHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  /**
   * Two fields share the type Provider<Scheduler>, and only their names and positions tell the UI
   * one from the IO one, so the compiler would not catch a swap.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get()
   * runs.
   */
  public MainPresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<JsonImportExportHelper> jsonImportExportHelperProvider,
      Provider<Analytics> analyticsProvider, Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.jsonImportExportHelperProvider = jsonImportExportHelperProvider;
    this.analyticsProvider = analyticsProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public MainPresenter get() {
    return new MainPresenter(
        tripRepositoryProvider.get(),
        userRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        userSessionProvider.get(),
        jsonImportExportHelperProvider.get(),
        analyticsProvider.get(),
        purchasesHelperProvider.get(),
        countryRepositoryProvider.get(),
        categoryRepositoryProvider.get(),
        remoteConfigProvider.get(),
        uiSchedulerProvider.get(),
        ioSchedulerProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static MainPresenter_Factory create(Provider<TripRepository> tripRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<TransactionRepository> transactionRepositoryProvider, Provider<UserSession> userSessionProvider, Provider<JsonImportExportHelper> jsonImportExportHelperProvider, Provider<Analytics> analyticsProvider, Provider<PurchasesHelper> purchasesHelperProvider, Provider<CountryRepository> countryRepositoryProvider, Provider<CategoryRepository> categoryRepositoryProvider, Provider<RemoteConfig> remoteConfigProvider, Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new MainPresenter_Factory(tripRepositoryProvider, userRepositoryProvider, transactionRepositoryProvider, userSessionProvider, jsonImportExportHelperProvider, analyticsProvider, purchasesHelperProvider, countryRepositoryProvider, categoryRepositoryProvider, remoteConfigProvider, uiSchedulerProvider, ioSchedulerProvider);
  }

  /**
   * Constructs the presenter directly from resolved dependencies without touching any provider;
   * the parameter order is the same as in get(), ui scheduler before io scheduler.
   */
  public static MainPresenter newInstance(TripRepository tripRepository,
      UserRepository userRepository, TransactionRepository transactionRepository,
      UserSession userSession, JsonImportExportHelper jsonImportExportHelper, Analytics analytics,
      PurchasesHelper purchasesHelper, CountryRepository countryRepository,
      CategoryRepository categoryRepository, RemoteConfig remoteConfig, Scheduler uiScheduler,
      Scheduler ioScheduler) {
    return new MainPresenter(tripRepository, userRepository, transactionRepository, userSession, jsonImportExportHelper, analytics, purchasesHelper, countryRepository, categoryRepository, remoteConfig, uiScheduler, ioScheduler);
  }
}
