/*
 * Supplies an EditCategoriesActivity with its presenter: injectMembers resolves the stored
 * provider once per call and hands the result to injectPresenter, which assigns the field.
 */
package tech.drarivo.travelbudget.edit_categories;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditCategoriesActivity_MembersInjector implements MembersInjector<EditCategoriesActivity> {
  private final Provider<EditCategoriesPresenter> presenterProvider;

  public EditCategoriesActivity_MembersInjector(
      Provider<EditCategoriesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EditCategoriesActivity> create(
      Provider<EditCategoriesPresenter> presenterProvider) {
    return new EditCategoriesActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EditCategoriesActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(EditCategoriesActivity instance,
      EditCategoriesPresenter presenter) {
    // The field must be visible to this class for the assignment to compile; the value is not
    // checked for null, and a second injection overwrites the first.
    instance.presenter = presenter;
  }
}
