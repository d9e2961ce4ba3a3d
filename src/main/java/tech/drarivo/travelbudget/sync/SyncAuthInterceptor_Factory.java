/*
 * Builds SyncAuthInterceptor objects from a FirebaseTokenManager provider. The constructor or
 * create() stores the provider, and each get() asks it for a token manager and then constructs a
 * new interceptor. newInstance() takes a token manager directly instead.
 */
package tech.drarivo.travelbudget.sync;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.authentication.FirebaseTokenManager;

public final class SyncAuthInterceptor_Factory implements Factory<SyncAuthInterceptor> {
  private final Provider<FirebaseTokenManager> firebaseTokenManagerProvider;

  public SyncAuthInterceptor_Factory(
      Provider<FirebaseTokenManager> firebaseTokenManagerProvider) {
    this.firebaseTokenManagerProvider = firebaseTokenManagerProvider;
  }

  @Override
  public SyncAuthInterceptor get() {
    return new SyncAuthInterceptor(firebaseTokenManagerProvider.get());
  }

  public static SyncAuthInterceptor_Factory create(
      Provider<FirebaseTokenManager> firebaseTokenManagerProvider) {
    return new SyncAuthInterceptor_Factory(firebaseTokenManagerProvider);
  }

  public static SyncAuthInterceptor newInstance(FirebaseTokenManager firebaseTokenManager) {
    return new SyncAuthInterceptor(firebaseTokenManager);
  }
}
