/*
 * Dagger factory for the Analytics binding: each get() resolves the Context and RemoteConfig
 * providers at that moment and passes them to ApplicationModule.provideAnalytics. It stores no
 * result, so every get() runs the module method again, including its Amplitude initialization.
 */
package tech.drarivo.travelbudget.common.injection.application;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;

public final class ApplicationModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public ApplicationModule_ProvideAnalyticsFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public Analytics get() {
    return provideAnalytics(module, contextProvider.get(), remoteConfigProvider.get());
  }

  public static ApplicationModule_ProvideAnalyticsFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    return new ApplicationModule_ProvideAnalyticsFactory(module, contextProvider, remoteConfigProvider);
  }

  /**
   * Static entry point for callers that already hold the arguments and need no providers; a null
   * result from the module throws NullPointerException with the message below.
   */
  public static Analytics provideAnalytics(ApplicationModule instance, Context context,
      RemoteConfig remoteConfig) {
    return Preconditions.checkNotNull(instance.provideAnalytics(context, remoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
