/*
 * Assigns SearchActivity's six @Inject fields from providers. create or the constructor stores one
 * provider per field. injectMembers then calls get() on each provider once and hands the value to
 * a static helper that writes the package-visible field directly. That direct write is why the
 * activity's fields cannot be private.
 */
package tech.drarivo.travelbudget.search;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  /**
   * There is one provider per injected field. Whether get() returns a shared or a fresh instance
   * depends on each provider's binding, not on this class.
   */
  private final Provider<SearchPresenter> presenterProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<FxRepository> fxRepositoryProvider;

  private final Provider<MoneyFormatter> moneyFormatterProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public SearchActivity_MembersInjector(
      Provider<SearchPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.presenterProvider = presenterProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<SearchPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new SearchActivity_MembersInjector(
        presenterProvider,
        transactionRepositoryProvider,
        fxRepositoryProvider,
        moneyFormatterProvider,
        ioSchedulerProvider,
        uiSchedulerProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Each injectMembers call fetches values anew, in field declaration order.
    injectPresenter(instance, presenterProvider.get());
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
    injectFxRepository(instance, fxRepositoryProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectIoScheduler(instance, ioSchedulerProvider.get());
    injectUiScheduler(instance, uiSchedulerProvider.get());
  }

  /**
   * The parameter is typed Object and then cast, so passing anything other than a SearchPresenter
   * fails here with ClassCastException.
   */
  public static void injectPresenter(SearchActivity instance, Object presenter) {
    instance.presenter = (SearchPresenter) presenter;
  }

  public static void injectTransactionRepository(
      SearchActivity instance, TransactionRepository transactionRepository) {
    instance.transactionRepository = transactionRepository;
  }

  public static void injectFxRepository(SearchActivity instance, FxRepository fxRepository) {
    instance.fxRepository = fxRepository;
  }

  public static void injectMoneyFormatter(SearchActivity instance, MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  /**
   * Both scheduler fields have type Scheduler and are told apart only by which provider fills
   * them. The fifth constructor argument feeds ioScheduler and the sixth feeds uiScheduler, and
   * swapping them would still compile.
   */
  public static void injectIoScheduler(
      SearchActivity instance, Scheduler ioScheduler) {
    instance.ioScheduler = ioScheduler;
  }

  public static void injectUiScheduler(
      SearchActivity instance, Scheduler uiScheduler) {
    instance.uiScheduler = uiScheduler;
  }
}
