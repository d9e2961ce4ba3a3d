/*
 * Constructs CategoryPresenter objects for Dagger from four providers: default categories,
 * transactions, analytics and categories. create and the constructor only keep the providers. Each
 * get call resolves all four providers and builds a fresh presenter. newInstance takes
 * already-built dependencies in the same order.
 */
package tech.drarivo.travelbudget.edit_categories;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.analytics.Analytics;
import tech.drarivo.travelbudget.repositories.CategoryRepository;
import tech.drarivo.travelbudget.repositories.DefaultCategoriesProvider;
import tech.drarivo.travelbudget.repositories.TransactionRepository;

public final class CategoryPresenter_Factory implements Factory<CategoryPresenter> {
  /**
   * The field is named like the dependency type rather than with a Provider suffix, but it still
   * holds a provider; get calls get on it.
   */
  private final Provider<DefaultCategoriesProvider> defaultCategoriesProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public CategoryPresenter_Factory(Provider<DefaultCategoriesProvider> defaultCategoriesProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    this.defaultCategoriesProvider = defaultCategoriesProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public CategoryPresenter get() {
    // Arguments are resolved left to right in the presenter's constructor order. The four types
    // all differ, so a misordered argument fails to compile. A new presenter results from every
    // call, and a throwing provider stops construction after the earlier providers have already
    // run.
    return new CategoryPresenter(defaultCategoriesProvider.get(), transactionRepositoryProvider.get(), analyticsProvider.get(), categoryRepositoryProvider.get());
  }

  public static CategoryPresenter_Factory create(
      Provider<DefaultCategoriesProvider> defaultCategoriesProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<Analytics> analyticsProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    return new CategoryPresenter_Factory(defaultCategoriesProvider, transactionRepositoryProvider, analyticsProvider, categoryRepositoryProvider);
  }

  public static CategoryPresenter newInstance(
      DefaultCategoriesProvider defaultCategoriesProvider,
      TransactionRepository transactionRepository, Analytics analytics,
      CategoryRepository categoryRepository) {
    // Skips providers altogether, passing the given objects straight to the presenter constructor.
    return new CategoryPresenter(defaultCategoriesProvider, transactionRepository, analytics, categoryRepository);
  }
}
