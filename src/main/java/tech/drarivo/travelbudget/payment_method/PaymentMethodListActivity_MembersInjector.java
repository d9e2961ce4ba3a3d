/*
 * Fills the presenter field of a PaymentMethodListActivity. The Provider is stored at
 * construction, and every injectMembers call takes a fresh value from it and hands it to the
 * static injectPresenter, which only assigns the field.
 */
package tech.drarivo.travelbudget.payment_method;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentMethodListActivity_MembersInjector
    implements MembersInjector<PaymentMethodListActivity> {
  private final Provider<PaymentMethodListPresenter> presenterProvider;

  public PaymentMethodListActivity_MembersInjector(
      Provider<PaymentMethodListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PaymentMethodListActivity> create(
      Provider<PaymentMethodListPresenter> presenterProvider) {
    return new PaymentMethodListActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PaymentMethodListActivity instance) {
    // If get() throws, the field stays unset and the exception reaches the caller.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      PaymentMethodListActivity instance, PaymentMethodListPresenter presenter) {
    // A direct field write, so presenter must be visible within this package.
    instance.presenter = presenter;
  }
}
