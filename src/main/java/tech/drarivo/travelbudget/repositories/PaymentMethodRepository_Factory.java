/*
 * Builds PaymentMethodRepository objects for Dagger from five stored Providers. get() pulls one
 * value from each Provider, including the trip and transaction repositories, and hands them to
 * newInstance(). newInstance() calls the repository constructor in the same order. No instance is
 * cached, so each call yields a new repository.
 */
package tech.drarivo.travelbudget.repositories;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.payment_method.PaymentMethodResourceProvider;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;

public final class PaymentMethodRepository_Factory implements Factory<PaymentMethodRepository> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  /**
   * Although it is named resourceProvider, this field yields a PaymentMethodResourceProvider,
   * which is passed as the fourth constructor argument.
   */
  private final Provider<PaymentMethodResourceProvider> resourceProvider;

  /**
   * This is the only Scheduler among the inputs, and it is passed last.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * All five parameter types differ, so a misordered call fails to compile.
   */
  public PaymentMethodRepository_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<PaymentMethodResourceProvider> resourceProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.resourceProvider = resourceProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public PaymentMethodRepository get() {
    return newInstance(tripRepositoryProvider.get(), transactionRepositoryProvider.get(), realmInstanceManagerProvider.get(), resourceProvider.get(), ioSchedulerProvider.get());
  }

  public static PaymentMethodRepository_Factory create(
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<PaymentMethodResourceProvider> resourceProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new PaymentMethodRepository_Factory(tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, resourceProvider, ioSchedulerProvider);
  }

  /**
   * Builds the repository from ready values. get() routes through here, so both paths construct it
   * the same way.
   */
  public static PaymentMethodRepository newInstance(TripRepository tripRepository,
      TransactionRepository transactionRepository, RealmInstanceManager realmInstanceManager,
      PaymentMethodResourceProvider resourceProvider, Scheduler ioScheduler) {
    return new PaymentMethodRepository(tripRepository, transactionRepository, realmInstanceManager, resourceProvider, ioScheduler);
  }
}
