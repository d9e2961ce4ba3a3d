/*
 * Fills the presenter field of a ConnectAccountActivity for Dagger: injectMembers asks the stored
 * provider for a ConnectAccountPresenter and passes it to injectPresenter, which writes the field
 * directly.
 */
package tech.drarivo.travelbudget.connect_account;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectAccountActivity_MembersInjector implements MembersInjector<ConnectAccountActivity> {
  private final Provider<ConnectAccountPresenter> presenterProvider;

  public ConnectAccountActivity_MembersInjector(
      Provider<ConnectAccountPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConnectAccountActivity> create(
      Provider<ConnectAccountPresenter> presenterProvider) {
    return new ConnectAccountActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConnectAccountActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ConnectAccountActivity instance,
      ConnectAccountPresenter presenter) {
    // The field is assigned from another class, so it cannot be private; whatever is passed, null
    // included, is stored without a check, and a repeated call replaces the earlier presenter.
    instance.presenter = presenter;
  }
}
