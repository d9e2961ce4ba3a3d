/*
 * Fills in the presenter field of an existing MapView: injectMembers takes one presenter from the
 * stored provider and passes it to the static injectPresenter, which assigns it.
 */
package tech.drarivo.travelbudget.map;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapView_MembersInjector implements MembersInjector<MapView> {
  private final Provider<MapPresenter> presenterProvider;

  public MapView_MembersInjector(Provider<MapPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MapView> create(Provider<MapPresenter> presenterProvider) {
    return new MapView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MapView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field straight onto the instance, replacing any presenter already there.
   */
  public static void injectPresenter(MapView instance, MapPresenter presenter) {
    instance.presenter = presenter;
  }
}
