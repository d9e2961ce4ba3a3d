/*
 * Fills six fields of a FeedView for Dagger: its presenter, the transaction and exchange-rate
 * repositories, a money formatter, and an io and a ui scheduler. injectMembers resolves each
 * provider and calls the matching static setter, one field at a time in a fixed order. Each setter
 * can also be called on its own to set a single field. The view's fields are assigned directly, so
 * they cannot be private.
 */
package tech.drarivo.travelbudget.feed;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.fx.FxRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class FeedView_MembersInjector implements MembersInjector<FeedView> {
  private final Provider<FeedPresenter> presenterProvider;
  private final Provider<TransactionRepository> transactionRepositoryProvider;
  private final Provider<FxRepository> fxRepositoryProvider;
  private final Provider<MoneyFormatter> moneyFormatterProvider;
  /**
   * ioSchedulerProvider and uiSchedulerProvider share the type Provider<Scheduler>, so only their
   * position in the constructor and create tells them apart; swapping the two still compiles but
   * puts each scheduler in the other field.
   */
  private final Provider<Scheduler> ioSchedulerProvider;
  private final Provider<Scheduler> uiSchedulerProvider;

  public FeedView_MembersInjector(Provider<FeedPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider, Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
	  
    this.presenterProvider = presenterProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.fxRepositoryProvider = fxRepositoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  public static MembersInjector<FeedView> create(
	  Provider<FeedPresenter> presenterProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<FxRepository> fxRepositoryProvider,
      Provider<MoneyFormatter> moneyFormatterProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    // Arguments are forwarded in the constructor's order; the two scheduler providers must keep
    // their io-then-ui order here.
    return new FeedView_MembersInjector(presenterProvider,
    									transactionRepositoryProvider,
    									fxRepositoryProvider,
    									moneyFormatterProvider,
    									ioSchedulerProvider,
    									uiSchedulerProvider);
  }

  @Override
  public void injectMembers(FeedView instance) {
    // Fields are set in this sequence, each resolved just before it is assigned. If a provider
    // throws, for example the fx repository provider, the presenter and transaction repository are
    // already set, and the formatter and both schedulers keep their previous values.
    injectPresenter(instance, presenterProvider.get());
    injectTransactionRepository(instance, transactionRepositoryProvider.get());
    injectFxRepository(instance, fxRepositoryProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectIoScheduler(instance, ioSchedulerProvider.get());
    injectUiScheduler(instance, uiSchedulerProvider.get());
  }

  public static void injectPresenter(FeedView instance, FeedPresenter presenter) {
    // Each setter below assigns one field as given, with no null check; calling it again replaces
    // the earlier value.
    instance.presenter = presenter;
  }

  public static void injectTransactionRepository(
	  FeedView instance,
	  TransactionRepository transactionRepository) {
    instance.transactionRepository = transactionRepository;
  }

  public static void injectFxRepository(
	  FeedView instance,
	  FxRepository fxRepository) {
    instance.fxRepository = fxRepository;
  }

  public static void injectMoneyFormatter(
	  FeedView instance,
	  MoneyFormatter moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  public static void injectIoScheduler(
	  FeedView instance,
	  Scheduler ioScheduler) {
    // Pairing depends on the caller: injectMembers passes the value from ioSchedulerProvider here,
    // and the type system cannot catch a ui scheduler passed instead.
    instance.ioScheduler = ioScheduler;
  }

  public static void injectUiScheduler(
	  FeedView instance,
	  Scheduler uiScheduler) {
    // Receives the value from uiSchedulerProvider when called through injectMembers.
    instance.uiScheduler = uiScheduler;
  }
}
