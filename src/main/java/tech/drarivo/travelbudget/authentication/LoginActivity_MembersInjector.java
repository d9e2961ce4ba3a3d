/*
 * Sets the presenter field of a LoginActivity that already exists. injectMembers reads a
 * LoginPresenter from the provider on every call, while injectPresenter assigns one that was
 * already obtained.
 */
package tech.drarivo.travelbudget.authentication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  public LoginActivity_MembersInjector(Provider<LoginPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<LoginPresenter> presenterProvider) {
    return new LoginActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(LoginActivity instance, Object presenter) {
    // The parameter is typed Object, so anything that is not a LoginPresenter fails here with a
    // ClassCastException.
    instance.presenter = (LoginPresenter) presenter;
  }
}
