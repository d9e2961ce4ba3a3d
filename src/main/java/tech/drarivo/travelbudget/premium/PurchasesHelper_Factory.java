/*
 * Creates PurchasesHelper objects from Providers of FirebaseAuth, the user repository, Analytics
 * and an Android Context. The constructor or create only stores the Providers. Each get() draws
 * one value from every Provider in that order and passes them to a new helper. newInstance does
 * the same with values already at hand.
 */
package tech.drarivo.travelbudget.premium;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.repositories.UserRepository;

public final class PurchasesHelper_Factory implements Factory<PurchasesHelper> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * The Context is pulled on each get(), so every helper holds whichever Context the Provider
   * returns then.
   */
  private final Provider<Context> contextProvider;

  public PurchasesHelper_Factory(
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Context> contextProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PurchasesHelper get() {
    // Provider calls run in argument order: FirebaseAuth, user repository, Analytics, then
    // Context. If one throws, the later ones are not called.
    return new PurchasesHelper(
        firebaseAuthProvider.get(),
        userRepositoryProvider.get(),
        analyticsProvider.get(),
        contextProvider.get());
  }

  /**
   * Wraps the four Providers without calling any of them.
   */
  public static PurchasesHelper_Factory create(
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Context> contextProvider) {
    return new PurchasesHelper_Factory(
        firebaseAuthProvider, userRepositoryProvider, analyticsProvider, contextProvider);
  }

  public static PurchasesHelper newInstance(
      FirebaseAuth firebaseAuth,
      UserRepository userRepository,
      Analytics analytics,
      Context context) {
    // No Provider is involved here; the caller supplies all four values in constructor order.
    return new PurchasesHelper(firebaseAuth, userRepository, analytics, context);
  }
}
