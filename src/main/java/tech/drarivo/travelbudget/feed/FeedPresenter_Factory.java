/*
 * Builds FeedPresenter objects for Dagger from nine providers: trip, user, traveler and
 * transaction repositories, the user session, analytics, Firebase authentication, preferences and
 * a UI scheduler. The constructor and create only store the providers. get resolves every provider
 * and constructs a new presenter. newInstance performs the same construction from objects the
 * caller already holds.
 */
package tech.drarivo.travelbudget.feed;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.common.UserSession;
import tech.drarivo.travelbudget.repositories.TransactionRepository;
import tech.drarivo.travelbudget.repositories.TravelerRepository;
import tech.drarivo.travelbudget.repositories.TripRepository;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class FeedPresenter_Factory implements Factory<FeedPresenter> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TravelerRepository> travelerRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<Preferences> preferencesProvider;

  /**
   * The type alone does not say which Scheduler this is; the provider passed in the ninth position
   * decides, and the presenter receives it as its ui scheduler argument.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  /**
   * Parameter order has to match the presenter constructor, since get passes the values
   * positionally.
   */
  public FeedPresenter_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<Analytics> analyticsProvider,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<Preferences> preferencesProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.travelerRepositoryProvider = travelerRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.preferencesProvider = preferencesProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public FeedPresenter get() {
    // The nine providers are asked left to right in the constructor's order, producing a new
    // presenter on each call. Every type appears once, so a swapped argument fails to compile. If
    // a provider throws, for example the sixth, the first five have already been asked and no
    // presenter is returned.
    return new FeedPresenter(tripRepositoryProvider.get(), userRepositoryProvider.get(), travelerRepositoryProvider.get(), transactionRepositoryProvider.get(), userSessionProvider.get(), analyticsProvider.get(), firebaseAuthProvider.get(), preferencesProvider.get(), uiSchedulerProvider.get());
  }

  public static FeedPresenter_Factory create(Provider<TripRepository> tripRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<TravelerRepository> travelerRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<UserSession> userSessionProvider, Provider<Analytics> analyticsProvider,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<Preferences> preferencesProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    // Same effect as the constructor: the providers are kept and none is resolved.
    return new FeedPresenter_Factory(tripRepositoryProvider, userRepositoryProvider, travelerRepositoryProvider, transactionRepositoryProvider, userSessionProvider, analyticsProvider, firebaseAuthProvider, preferencesProvider, uiSchedulerProvider);
  }

  public static FeedPresenter newInstance(TripRepository tripRepository,
      UserRepository userRepository, TravelerRepository travelerRepository,
      TransactionRepository transactionRepository, UserSession userSession, Analytics analytics,
      FirebaseAuth firebaseAuth, Preferences preferences, Scheduler uiScheduler) {
    // Passes the given objects straight through, so callers with ready dependencies need no
    // providers.
    return new FeedPresenter(tripRepository, userRepository, travelerRepository, transactionRepository, userSession, analytics, firebaseAuth, preferences, uiScheduler);
  }
}
