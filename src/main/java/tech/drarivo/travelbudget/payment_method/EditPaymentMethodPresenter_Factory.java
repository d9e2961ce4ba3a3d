/*
 * Builds EditPaymentMethodPresenter objects from four Providers: transaction repository,
 * payment-method repository, PaymentMethodNameProvider and Analytics. The constructor or create
 * only stores the Providers. Each get() pulls one value from every Provider in
 * constructor-argument order and passes them to a new presenter. newInstance skips the Providers
 * and builds a presenter from values the caller already holds.
 */
package tech.drarivo.travelbudget.payment_method;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class EditPaymentMethodPresenter_Factory
    implements Factory<EditPaymentMethodPresenter> {
  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  /**
   * Holds a Provider of PaymentMethodNameProvider, not a name provider itself; get() unwraps it.
   */
  private final Provider<PaymentMethodNameProvider> paymentMethodNameProvider;

  private final Provider<Analytics> analyticsProvider;

  public EditPaymentMethodPresenter_Factory(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<PaymentMethodNameProvider> paymentMethodNameProvider,
      Provider<Analytics> analyticsProvider) {
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    this.paymentMethodNameProvider = paymentMethodNameProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public EditPaymentMethodPresenter get() {
    // Nothing is cached here, so two get() calls give two presenters, though the objects inside
    // them can be the same if their Providers return one instance.
    return new EditPaymentMethodPresenter(
        transactionRepositoryProvider.get(),
        paymentMethodRepositoryProvider.get(),
        paymentMethodNameProvider.get(),
        analyticsProvider.get());
  }

  /**
   * Only wraps the Providers and calls none of them, so no dependency is built until get().
   */
  public static EditPaymentMethodPresenter_Factory create(
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<PaymentMethodNameProvider> paymentMethodNameProvider,
      Provider<Analytics> analyticsProvider) {
    return new EditPaymentMethodPresenter_Factory(
        transactionRepositoryProvider,
        paymentMethodRepositoryProvider,
        paymentMethodNameProvider,
        analyticsProvider);
  }

  /**
   * The arguments must keep the presenter constructor's order: transaction repository,
   * payment-method repository, name provider, analytics.
   */
  public static EditPaymentMethodPresenter newInstance(
      TransactionRepository transactionRepository,
      PaymentMethodRepository paymentMethodRepository,
      PaymentMethodNameProvider paymentMethodNameProvider,
      Analytics analytics) {
    return new EditPaymentMethodPresenter(
        transactionRepository, paymentMethodRepository, paymentMethodNameProvider, analytics);
  }
}
