/*
 * Fills SignUpActivity's @Inject presenter field: injectMembers takes one SignUpPresenter from the
 * provider per call and assigns it through injectPresenter, which casts its Object argument to
 * SignUpPresenter. This must run before the activity uses presenter.
 */
package tech.drarivo.travelbudget.authentication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<SignUpPresenter> presenterProvider;

  public SignUpActivity_MembersInjector(Provider<SignUpPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SignUpActivity> create(
      Provider<SignUpPresenter> presenterProvider) {
    return new SignUpActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SignUpActivity instance, Object presenter) {
    instance.presenter = (SignUpPresenter) presenter;
  }
}
