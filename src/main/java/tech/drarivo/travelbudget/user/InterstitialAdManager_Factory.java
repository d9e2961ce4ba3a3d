/*
 * Builds InterstitialAdManager objects for Dagger. The constructor or create stores five
 * javax.inject Providers. Each get call pulls one value from every provider and hands them to
 * newInstance, which calls the InterstitialAdManager constructor. Whether the dependencies are
 * fresh or shared depends on how each Provider is bound, not on this class.
 */
package tech.drarivo.travelbudget.user;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class InterstitialAdManager_Factory implements Factory<InterstitialAdManager> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public InterstitialAdManager_Factory(Provider<Preferences> preferencesProvider,
                                       Provider<RemoteConfig> remoteConfigProvider,
                                       Provider<TransactionRepository> transactionRepositoryProvider,
                                       Provider<PurchasesHelper> purchasesHelperProvider,
                                       Provider<Scheduler> ioSchedulerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public InterstitialAdManager get() {
    // Provider values are read in the constructor's parameter order: preferences, remote config,
    // transaction repository, purchases helper, then the IO scheduler. This class caches nothing,
    // so each call yields a new manager.
    return newInstance(preferencesProvider.get(), remoteConfigProvider.get(), transactionRepositoryProvider.get(), purchasesHelperProvider.get(), ioSchedulerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, so callers can build the factory without
   * naming the constructor.
   */
  public static InterstitialAdManager_Factory create(Provider<Preferences> preferencesProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PurchasesHelper> purchasesHelperProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new InterstitialAdManager_Factory(preferencesProvider, remoteConfigProvider, transactionRepositoryProvider, purchasesHelperProvider, ioSchedulerProvider);
  }

  /**
   * Direct construction path that needs no Providers, for callers that already hold the
   * dependencies.
   */
  public static InterstitialAdManager newInstance(Preferences preferences,
      RemoteConfig remoteConfig, TransactionRepository transactionRepository,
      PurchasesHelper purchasesHelper, Scheduler ioScheduler) {
    return new InterstitialAdManager(preferences, remoteConfig, transactionRepository, purchasesHelper, ioScheduler);
  }
}
