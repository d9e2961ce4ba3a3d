/*
 * Builds SelectCurrencyPresenter for Dagger from eight providers: FxRepository,
 * TransactionRepository, TripRepository, UserSession, Preferences, PurchasesHelper and two
 * Schedulers. get() resolves every provider afresh and passes the values by position to the
 * presenter's constructor. create and newInstance take the same eight values in the same order, as
 * providers and as plain instances.
 */
package tech.drarivo.travelbudget.select_currency;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;

public final class SelectCurrencyPresenter_Factory implements Factory<SelectCurrencyPresenter> {
  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  /**
   * Both scheduler providers have the type Provider<Scheduler>, so only position tells them apart:
   * the UI scheduler is seventh and the IO scheduler is eighth.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  /**
   * Swapping this with uiSchedulerProvider anywhere would still compile but would run work on the
   * other scheduler, because types cannot catch the mix-up.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Only stores the providers; none is called until get().
   */
  public SelectCurrencyPresenter_Factory(Provider<FxRepository> fxRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider, Provider<UserSession> userSessionProvider,
      Provider<Preferences> preferencesProvider, Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public SelectCurrencyPresenter get() {
    // Each call builds a new presenter and resolves all eight providers. With unscoped providers
    // every presenter gets its own dependencies, and with scoped ones they are shared.
    return new SelectCurrencyPresenter(fxRepositoryProvider.get(), transactionRepositoryProvider.get(), tripRepositoryProvider.get(), userSessionProvider.get(), preferencesProvider.get(), purchasesHelperProvider.get(), uiSchedulerProvider.get(), ioSchedulerProvider.get());
  }

  public static SelectCurrencyPresenter_Factory create(Provider<FxRepository> fxRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider, Provider<UserSession> userSessionProvider,
      Provider<Preferences> preferencesProvider, Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider) {
    // Argument order matches the constructor, so a new dependency needs the same slot here, in
    // get() and in newInstance.
    return new SelectCurrencyPresenter_Factory(fxRepositoryProvider, transactionRepositoryProvider, tripRepositoryProvider, userSessionProvider, preferencesProvider, purchasesHelperProvider, uiSchedulerProvider, ioSchedulerProvider);
  }

  /**
   * Calls the constructor directly with the given instances, keeping UI before IO for the two
   * schedulers; no provider is involved.
   */
  public static SelectCurrencyPresenter newInstance(FxRepository fxRepository,
      TransactionRepository transactionRepository, TripRepository tripRepository,
      UserSession userSession, Preferences preferences, PurchasesHelper purchasesHelper,
      Scheduler uiScheduler, Scheduler ioScheduler) {
    return new SelectCurrencyPresenter(fxRepository, transactionRepository, tripRepository, userSession, preferences, purchasesHelper, uiScheduler, ioScheduler);
  }
}
