/*
 * Creates PaymentMethodListPresenter objects from Providers of the payment-method repository, the
 * trip repository, the UserSession and the user repository. Construction and create only keep the
 * Providers. Each get() asks every Provider once, in that order, and passes the results to a new
 * presenter. newInstance does the same with ready values and no Providers.
 */
package tech.drarivo.travelbudget.payment_method;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.PaymentMethodRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class PaymentMethodListPresenter_Factory
    implements Factory<PaymentMethodListPresenter> {
  private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  /**
   * UserSession is drawn from its Provider on each get(), so a presenter sees whatever session
   * object that Provider returns at build time.
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public PaymentMethodListPresenter_Factory(
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PaymentMethodListPresenter get() {
    // Provider calls run left to right, so a failure in an earlier Provider stops the later ones
    // from being called and no presenter is built.
    return new PaymentMethodListPresenter(
        paymentMethodRepositoryProvider.get(),
        tripRepositoryProvider.get(),
        userSessionProvider.get(),
        userRepositoryProvider.get());
  }

  /**
   * Returns a new factory on each call and touches no Provider.
   */
  public static PaymentMethodListPresenter_Factory create(
      Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<UserSession> userSessionProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new PaymentMethodListPresenter_Factory(
        paymentMethodRepositoryProvider,
        tripRepositoryProvider,
        userSessionProvider,
        userRepositoryProvider);
  }

  /**
   * The four arguments go straight to the presenter constructor in this order; the repository
   * types differ, so a swap does not compile.
   */
  public static PaymentMethodListPresenter newInstance(
      PaymentMethodRepository paymentMethodRepository,
      TripRepository tripRepository,
      UserSession userSession,
      UserRepository userRepository) {
    return new PaymentMethodListPresenter(
        paymentMethodRepository, tripRepository, userSession, userRepository);
  }
}
