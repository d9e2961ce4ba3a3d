/*
 * Sets the presenter field of an EditTravelerActivity. injectMembers asks the provider for a value
 * on each call and passes it to the static injectPresenter, which assigns the field directly, so
 * that field must stay visible to this package.
 */
package tech.drarivo.travelbudget.share;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditTravelerActivity_MembersInjector implements MembersInjector<EditTravelerActivity> {
  private final Provider<EditTravelerPresenter> presenterProvider;

  public EditTravelerActivity_MembersInjector(Provider<EditTravelerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EditTravelerActivity> create(
      Provider<EditTravelerPresenter> presenterProvider) {
    return new EditTravelerActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EditTravelerActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(EditTravelerActivity instance, EditTravelerPresenter presenter) {
    instance.presenter = presenter;
  }
}
