/*
 * Supplies AnalyticsWithFirebaseAndAmplitude objects for Dagger. The factory keeps one Provider
 * for each constructor argument. On every get() it reads all four providers and passes the values
 * to the constructor through newInstance, so each call builds a new object. Whether the arguments
 * themselves are shared depends only on what the providers return. create wraps four providers
 * into a factory, while newInstance builds the object from values the caller already holds.
 */
package tech.drarivo.travelbudget.analytics;

import android.app.Application;

import com.amplitude.api.AmplitudeClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.remoteconfig.RemoteConfig;

public final class AnalyticsWithFirebaseAndAmplitude_Factory implements Factory<AnalyticsWithFirebaseAndAmplitude> {
  private final Provider<Application> applicationProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<AmplitudeClient> amplitudeProvider;

  public AnalyticsWithFirebaseAndAmplitude_Factory(Provider<Application> applicationProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AmplitudeClient> amplitudeProvider) {
    this.applicationProvider = applicationProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.amplitudeProvider = amplitudeProvider;
  }

  @Override
  public AnalyticsWithFirebaseAndAmplitude get() {
    // Providers are read in constructor order: application, remote config, Firebase Analytics,
    // then the Amplitude client. If any provider throws, no object is built.
    return newInstance(applicationProvider.get(), remoteConfigProvider.get(), firebaseAnalyticsProvider.get(), amplitudeProvider.get());
  }

  public static AnalyticsWithFirebaseAndAmplitude_Factory create(
      Provider<Application> applicationProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<AmplitudeClient> amplitudeProvider) {
    return new AnalyticsWithFirebaseAndAmplitude_Factory(applicationProvider, remoteConfigProvider, firebaseAnalyticsProvider, amplitudeProvider);
  }

  public static AnalyticsWithFirebaseAndAmplitude newInstance(Application application,
      RemoteConfig remoteConfig, FirebaseAnalytics firebaseAnalytics, AmplitudeClient amplitude) {
    return new AnalyticsWithFirebaseAndAmplitude(application, remoteConfig, firebaseAnalytics, amplitude);
  }
}
