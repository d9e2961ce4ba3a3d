/*
 * Returns the RxJava Scheduler built by ApplicationModule.provideUiScheduler, with no dependencies
 * of its own. get() passes the stored module to the static helper, which calls the module and
 * rejects null.
 */
package tech.drarivo.travelbudget.common.injection.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ApplicationModule_ProvideUiSchedulerFactory implements Factory<Scheduler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUiSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideUiScheduler(module);
  }

  public static ApplicationModule_ProvideUiSchedulerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideUiSchedulerFactory(module);
  }

  /**
   * A null Scheduler from the module raises NullPointerException with the message below.
   */
  public static Scheduler provideUiScheduler(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUiScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
