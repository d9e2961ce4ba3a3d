/*
 * Builds RemoteConfig instances for Dagger's Factory contract. The two providers are stored when
 * the factory is created, and each get() call pulls a value from both and passes them to the
 * RemoteConfig constructor through newInstance. Whether those values are shared between calls
 * depends on how the providers themselves are scoped.
 */
package tech.drarivo.travelbudget.common.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RemoteConfig_Factory implements Factory<RemoteConfig> {
  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public RemoteConfig_Factory(
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public RemoteConfig get() {
    // Providers are resolved here, each time an instance is requested, not when the factory is
    // created.
    return newInstance(firebaseRemoteConfigProvider.get(), ioSchedulerProvider.get());
  }

  public static RemoteConfig_Factory create(
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new RemoteConfig_Factory(firebaseRemoteConfigProvider, ioSchedulerProvider);
  }

  public static RemoteConfig newInstance(FirebaseRemoteConfig firebaseRemoteConfig,
      Scheduler ioScheduler) {
    return new RemoteConfig(firebaseRemoteConfig, ioScheduler);
  }
}
