/*
 * Dagger factory that builds SelectCountryPresenter. get() asks the repository provider for a
 * value and calls the constructor each time. create wraps a provider once, and newInstance takes a
 * repository the caller already holds.
 */
package tech.drarivo.travelbudget.select_country;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.repositories.CountryRepository;

public final class SelectCountryPresenter_Factory implements Factory<SelectCountryPresenter> {
  private final Provider<CountryRepository> countryRepositoryProvider;

  public SelectCountryPresenter_Factory(Provider<CountryRepository> countryRepositoryProvider) {
    this.countryRepositoryProvider = countryRepositoryProvider;
  }

  @Override
  public SelectCountryPresenter get() {
    // Each call makes a new presenter; sharing across views depends on how the factory is wrapped.
    return new SelectCountryPresenter(countryRepositoryProvider.get());
  }

  public static SelectCountryPresenter_Factory create(
      Provider<CountryRepository> countryRepositoryProvider) {
    return new SelectCountryPresenter_Factory(countryRepositoryProvider);
  }

  public static SelectCountryPresenter newInstance(CountryRepository countryRepository) {
    return new SelectCountryPresenter(countryRepository);
  }
}
