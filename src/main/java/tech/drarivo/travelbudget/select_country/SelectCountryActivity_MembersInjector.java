/*
 * Dagger member injector that fills SelectCountryActivity's presenter field. injectMembers takes a
 * value from the provider on each call, so how that provider is scoped decides whether activities
 * share a presenter, and injectPresenter assigns the field directly.
 */
package tech.drarivo.travelbudget.select_country;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCountryActivity_MembersInjector implements MembersInjector<SelectCountryActivity> {
  private final Provider<SelectCountryPresenter> presenterProvider;

  public SelectCountryActivity_MembersInjector(
      Provider<SelectCountryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectCountryActivity> create(
      Provider<SelectCountryPresenter> presenterProvider) {
    return new SelectCountryActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SelectCountryActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SelectCountryActivity instance, Object presenter) {
    instance.presenter = (SelectCountryPresenter) presenter;
  }
}
