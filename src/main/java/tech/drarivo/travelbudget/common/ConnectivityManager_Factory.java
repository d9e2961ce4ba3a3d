/*
 * Builds ConnectivityManager objects for Dagger, either through an instance holding a Context
 * provider or through the static newInstance helper that takes the Context directly.
 */
package tech.drarivo.travelbudget.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityManager_Factory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  public ConnectivityManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    // Asks the provider for a Context on every call and returns a fresh ConnectivityManager each
    // time, so this factory keeps no instance between calls.
    return new ConnectivityManager(contextProvider.get());
  }

  public static ConnectivityManager_Factory create(Provider<Context> contextProvider) {
    return new ConnectivityManager_Factory(contextProvider);
  }

  public static ConnectivityManager newInstance(Context context) {
    return new ConnectivityManager(context);
  }
}
