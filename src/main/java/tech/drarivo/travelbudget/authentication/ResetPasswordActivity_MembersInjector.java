/*
 * Sets the presenter field of a ResetPasswordActivity that already exists. injectMembers reads a
 * ResetPasswordPresenter from the provider on every call, while the static injectPresenter assigns
 * a presenter the caller already holds.
 */
package tech.drarivo.travelbudget.authentication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordActivity_MembersInjector implements MembersInjector<ResetPasswordActivity> {
  private final Provider<ResetPasswordPresenter> presenterProvider;

  public ResetPasswordActivity_MembersInjector(
      Provider<ResetPasswordPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ResetPasswordActivity> create(
      Provider<ResetPasswordPresenter> presenterProvider) {
    return new ResetPasswordActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ResetPasswordActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ResetPasswordActivity instance,
      Object presenter) {
    // The parameter is typed Object, so anything that is not a ResetPasswordPresenter fails here
    // with a ClassCastException.
    instance.presenter = (ResetPasswordPresenter) presenter;
  }
}
