/*
 * Creates EditCategoriesPresenter objects for Dagger from a single category repository provider,
 * either lazily through get or directly through newInstance.
 */
package tech.drarivo.travelbudget.edit_categories;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.repositories.CategoryRepository;

public final class EditCategoriesPresenter_Factory implements Factory<EditCategoriesPresenter> {
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public EditCategoriesPresenter_Factory(
      Provider<CategoryRepository> categoryRepositoryProvider) {
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public EditCategoriesPresenter get() {
    // The provider is resolved on every call and a new presenter is built each time.
    return new EditCategoriesPresenter(categoryRepositoryProvider.get());
  }

  public static EditCategoriesPresenter_Factory create(
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new EditCategoriesPresenter_Factory(categoryRepositoryProvider);
  }

  public static EditCategoriesPresenter newInstance(CategoryRepository categoryRepository) {
    // Uses the given repository as is, with no provider lookup.
    return new EditCategoriesPresenter(categoryRepository);
  }
}
