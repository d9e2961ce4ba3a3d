/*
 * Supplies the default Locale to Dagger by delegating to ApplicationModule.provideDefaultLocale.
 * The instance holds only the module. get() forwards to the static helper, which any caller can
 * also use directly.
 */
package tech.drarivo.travelbudget.common.injection.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

public final class ApplicationModule_ProvideDefaultLocaleFactory implements Factory<Locale> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDefaultLocaleFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Locale get() {
    return provideDefaultLocale(module);
  }

  public static ApplicationModule_ProvideDefaultLocaleFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDefaultLocaleFactory(module);
  }

  /**
   * Turns a null Locale from the module into a NullPointerException with the message below, so no
   * injection site ever gets null.
   */
  public static Locale provideDefaultLocale(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDefaultLocale(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
