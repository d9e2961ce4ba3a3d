/*
 * Returns the RxJava Scheduler that ApplicationModule.provideIoScheduler creates, with no inputs
 * of its own. Each get() goes through the static helper, which calls the module and checks the
 * result for null.
 */
package tech.drarivo.travelbudget.common.injection.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ApplicationModule_ProvideIoSchedulerFactory implements Factory<Scheduler> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideIoSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideIoScheduler(module);
  }

  public static ApplicationModule_ProvideIoSchedulerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideIoSchedulerFactory(module);
  }

  /**
   * A null Scheduler from the module causes a NullPointerException with the message below.
   */
  public static Scheduler provideIoScheduler(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideIoScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
