package tech.drarivo.travelbudget.common.injection.view;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's view context. No instance is held, so each get() goes back to the module.
 */
public final class ViewModule_ProvideContextFactory implements Factory<Context> {
  private final ViewModule module;

  public ViewModule_ProvideContextFactory(ViewModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ViewModule_ProvideContextFactory create(ViewModule module) {
    return new ViewModule_ProvideContextFactory(module);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static Context provideContext(ViewModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
