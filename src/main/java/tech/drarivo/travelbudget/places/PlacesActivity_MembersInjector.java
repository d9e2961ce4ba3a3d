/*
 * Fills the presenter field of a PlacesActivity. The stored Provider is asked once per
 * injectMembers call, and the value goes to the static injectPresenter, which only assigns the
 * field.
 */
package tech.drarivo.travelbudget.places;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlacesActivity_MembersInjector implements MembersInjector<PlacesActivity> {
  private final Provider<PlacesPresenter> presenterProvider;

  public PlacesActivity_MembersInjector(Provider<PlacesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PlacesActivity> create(
      Provider<PlacesPresenter> presenterProvider) {
    return new PlacesActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PlacesActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Can be called with any presenter, with no Provider involved.
   */
  public static void injectPresenter(PlacesActivity instance, PlacesPresenter presenter) {
    instance.presenter = presenter;
  }
}
