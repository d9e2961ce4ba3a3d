/*
 * Supplies CategoryPickerPresenter objects. Six providers are stored at construction. Each get()
 * resolves them in order (category repository, transaction repository, purchases helper,
 * analytics, I/O scheduler, UI scheduler) and hands the results to the constructor. create returns
 * an equivalent factory from the same providers, and newInstance constructs a presenter directly
 * from values the caller already has.
 */
package tech.drarivo.travelbudget.transaction;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.premium.PurchasesHelper;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class CategoryPickerPresenter_Factory implements Factory<CategoryPickerPresenter> {
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<PurchasesHelper> purchasesHelperProvider;

  private final Provider<Analytics> analyticsProvider;

  /**
   * This provider and the UI scheduler provider have the same type, so passing them in the other
   * order still compiles. Only parameter position keeps the two apart.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public CategoryPickerPresenter_Factory(Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PurchasesHelper> purchasesHelperProvider, Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> uiSchedulerProvider) {
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.purchasesHelperProvider = purchasesHelperProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public CategoryPickerPresenter get() {
    // Builds a new presenter on each call. No dependency is cached here, so any sharing comes from
    // the providers themselves.
    return new CategoryPickerPresenter(
        categoryRepositoryProvider.get(),
        transactionRepositoryProvider.get(),
        purchasesHelperProvider.get(),
        analyticsProvider.get(),
        ioSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  /**
   * Static entry point that matches calling the constructor. It keeps the providers unresolved
   * until get() runs.
   */
  public static CategoryPickerPresenter_Factory create(
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<PurchasesHelper> purchasesHelperProvider,
      Provider<Analytics> analyticsProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new CategoryPickerPresenter_Factory(categoryRepositoryProvider, transactionRepositoryProvider, purchasesHelperProvider, analyticsProvider, ioSchedulerProvider, uiSchedulerProvider);
  }

  /**
   * Used where the dependencies are already resolved. The argument order must match the
   * constructor's, including the two Scheduler values.
   */
  public static CategoryPickerPresenter newInstance(CategoryRepository categoryRepository,
      TransactionRepository transactionRepository, PurchasesHelper purchasesHelper,
      Analytics analytics, Scheduler ioScheduler, Scheduler uiScheduler) {
    return new CategoryPickerPresenter(categoryRepository, transactionRepository, purchasesHelper, analytics, ioScheduler, uiScheduler);
  }
}
