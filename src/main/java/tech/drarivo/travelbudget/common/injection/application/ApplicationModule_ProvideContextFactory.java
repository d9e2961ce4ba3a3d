/*
 * Adapts ApplicationModule.provideContext to Dagger's Factory interface; get() routes through the
 * static provideContext, which a component may also call without a factory instance.
 */
package tech.drarivo.travelbudget.common.injection.application;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's application context. No instance is held, so each get() goes back to the
 * module.
 */
public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ApplicationModule instance) {
    // A null context from the module fails here with a NullPointerException carrying this message,
    // rather than reaching an injected class.
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
