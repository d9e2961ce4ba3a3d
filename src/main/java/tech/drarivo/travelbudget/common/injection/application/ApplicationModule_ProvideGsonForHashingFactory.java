/*
 * Supplies a Gson from ApplicationModule.provideGsonForHashing, a module method that takes no
 * dependencies. get() forwards the stored module to the static helper. The helper calls the module
 * and rejects a null result.
 */
package tech.drarivo.travelbudget.common.injection.application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideGsonForHashingFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideGsonForHashingFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGsonForHashing(module);
  }

  public static ApplicationModule_ProvideGsonForHashingFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideGsonForHashingFactory(module);
  }

  /**
   * Throws NullPointerException with the message below if the module returns null, so this Gson is
   * never handed out as null.
   */
  public static Gson provideGsonForHashing(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGsonForHashing(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
