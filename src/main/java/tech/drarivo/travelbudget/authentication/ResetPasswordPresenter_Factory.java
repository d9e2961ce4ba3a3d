/*
 * Builds ResetPasswordPresenter for Dagger: get() pulls a FirebaseAuth from the stored provider on
 * every call and passes it to the constructor, create only wraps a provider, and newInstance
 * builds directly from a ready FirebaseAuth.
 */
package tech.drarivo.travelbudget.authentication;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordPresenter_Factory implements Factory<ResetPasswordPresenter> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public ResetPasswordPresenter_Factory(Provider<FirebaseAuth> firebaseAuthProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public ResetPasswordPresenter get() {
    return new ResetPasswordPresenter(firebaseAuthProvider.get());
  }

  public static ResetPasswordPresenter_Factory create(
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new ResetPasswordPresenter_Factory(firebaseAuthProvider);
  }

  public static ResetPasswordPresenter newInstance(FirebaseAuth firebaseAuth) {
    return new ResetPasswordPresenter(firebaseAuth);
  }
}
