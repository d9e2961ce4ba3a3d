/*
 * Dagger factory that calls ApplicationModule.integrityCheckWorkerScheduler on every get() and
 * keeps no instance between calls.
 */
package tech.drarivo.travelbudget.common.injection.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tech.drarivo.travelbudget.sync.IntegrityCheckWorker;

public final class ApplicationModule_IntegrityCheckWorkerSchedulerFactory implements Factory<IntegrityCheckWorker.Scheduler> {
  private final ApplicationModule module;

  public ApplicationModule_IntegrityCheckWorkerSchedulerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public IntegrityCheckWorker.Scheduler get() {
    return integrityCheckWorkerScheduler(module);
  }

  public static ApplicationModule_IntegrityCheckWorkerSchedulerFactory create(ApplicationModule module) {
    return new ApplicationModule_IntegrityCheckWorkerSchedulerFactory(module);
  }

  public static IntegrityCheckWorker.Scheduler integrityCheckWorkerScheduler(ApplicationModule instance) {
    // If the module ever returns null, this throws a NullPointerException carrying the message
    // below instead of passing null into the graph.
    return Preconditions.checkNotNull(instance.integrityCheckWorkerScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
