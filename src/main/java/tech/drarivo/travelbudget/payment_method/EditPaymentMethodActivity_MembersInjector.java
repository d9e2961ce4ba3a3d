/*
 * Fills the presenterEdit field of an EditPaymentMethodActivity from a stored Provider. The
 * constructor or create keeps the Provider, and each injectMembers call asks it for a presenter
 * and passes that to the static injectPresenterEdit, which only assigns the field.
 */
package tech.drarivo.travelbudget.payment_method;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPaymentMethodActivity_MembersInjector
    implements MembersInjector<EditPaymentMethodActivity> {
  private final Provider<EditPaymentMethodPresenter> presenterEditProvider;

  public EditPaymentMethodActivity_MembersInjector(
      Provider<EditPaymentMethodPresenter> presenterEditProvider) {
    this.presenterEditProvider = presenterEditProvider;
  }

  public static MembersInjector<EditPaymentMethodActivity> create(
      Provider<EditPaymentMethodPresenter> presenterEditProvider) {
    return new EditPaymentMethodActivity_MembersInjector(presenterEditProvider);
  }

  @Override
  public void injectMembers(EditPaymentMethodActivity instance) {
    // get() runs on every injection, so whether two activities share one presenter is decided by
    // the Provider and not by this class.
    injectPresenterEdit(instance, presenterEditProvider.get());
  }

  public static void injectPresenterEdit(
      EditPaymentMethodActivity instance, EditPaymentMethodPresenter presenterEdit) {
    // A plain field write, so presenterEdit cannot be private in EditPaymentMethodActivity.
    instance.presenterEdit = presenterEdit;
  }
}
