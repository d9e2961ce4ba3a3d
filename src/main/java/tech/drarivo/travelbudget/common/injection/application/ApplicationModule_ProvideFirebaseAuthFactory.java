/*
 * Gives Dagger a FirebaseAuth by passing a LanguageCodeProvider to
 * ApplicationModule.provideFirebaseAuth, which builds the result. The constructor only stores the
 * module and the provider. Each get() call then resolves the LanguageCodeProvider and hands it to
 * the static helper. The helper calls the module and checks the result for null.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.LanguageCodeProvider;

public final class ApplicationModule_ProvideFirebaseAuthFactory implements Factory<FirebaseAuth> {
  private final ApplicationModule module;

  /**
   * Kept as a Provider and resolved inside get() rather than in the constructor, so the
   * LanguageCodeProvider is only obtained when FirebaseAuth is actually requested.
   */
  private final Provider<LanguageCodeProvider> languageCodeProvider;

  public ApplicationModule_ProvideFirebaseAuthFactory(
      ApplicationModule module, Provider<LanguageCodeProvider> languageCodeProvider) {
    this.module = module;
    this.languageCodeProvider = languageCodeProvider;
  }

  @Override
  public FirebaseAuth get() {
    return provideFirebaseAuth(module, languageCodeProvider.get());
  }

  public static ApplicationModule_ProvideFirebaseAuthFactory create(
      ApplicationModule module, Provider<LanguageCodeProvider> languageCodeProvider) {
    return new ApplicationModule_ProvideFirebaseAuthFactory(module, languageCodeProvider);
  }

  /**
   * Static path usable without a factory instance; a null return from the module raises
   * NullPointerException with the message below.
   */
  public static FirebaseAuth provideFirebaseAuth(
      ApplicationModule instance, LanguageCodeProvider languageCodeProvider) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseAuth(languageCodeProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
