/*
 * Builds FirebaseTokenManager objects for Dagger from a FirebaseAuth provider and an Analytics
 * provider. get() reads both providers and calls newInstance, so each call returns a new manager.
 * create wraps the providers into a factory, while newInstance builds from values already in hand.
 */
package tech.drarivo.travelbudget.authentication;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;

public final class FirebaseTokenManager_Factory implements Factory<FirebaseTokenManager> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<Analytics> analyticsProvider;

  public FirebaseTokenManager_Factory(Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Analytics> analyticsProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public FirebaseTokenManager get() {
    // FirebaseAuth is read before Analytics, which matches the constructor's parameter order.
    return newInstance(firebaseAuthProvider.get(), analyticsProvider.get());
  }

  public static FirebaseTokenManager_Factory create(Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<Analytics> analyticsProvider) {
    return new FirebaseTokenManager_Factory(firebaseAuthProvider, analyticsProvider);
  }

  public static FirebaseTokenManager newInstance(FirebaseAuth firebaseAuth, Analytics analytics) {
    return new FirebaseTokenManager(firebaseAuth, analytics);
  }
}
