/*
 * Sets the presenter field of a CategoryActivity: injectMembers asks the provider for a
 * CategoryPresenter on each call and passes it to injectPresenter.
 */
package tech.drarivo.travelbudget.edit_categories;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryActivity_MembersInjector implements MembersInjector<CategoryActivity> {
  private final Provider<CategoryPresenter> presenterProvider;

  public CategoryActivity_MembersInjector(Provider<CategoryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CategoryActivity> create(
      Provider<CategoryPresenter> presenterProvider) {
    return new CategoryActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CategoryActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(CategoryActivity instance, CategoryPresenter presenter) {
    // Direct assignment from this class means the field must stay non-private; the value is stored
    // unchecked, null included.
    instance.presenter = presenter;
  }
}
