/*
 * Builds CategoryRepository objects for Dagger from eleven stored Providers. The constructor or
 * create() takes the Providers in one fixed order. get() pulls a value from each in that same
 * order, and newInstance() passes the values to the repository constructor. Nothing is cached, so
 * each get() makes a new repository and also asks the trip, transaction and country repository
 * Providers for values.
 */
package tech.drarivo.travelbudget.repositories;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.LanguageCodeProvider;
import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.util.DrawableProvider;
import tech.drarivo.travelbudget.util.LetterDrawableProvider;

public final class CategoryRepository_Factory implements Factory<CategoryRepository> {
  /**
   * This field, like the language code, drawable and letter drawable fields, drops the Provider
   * suffix, so each of them is named after the type its Provider yields.
   */
  private final Provider<DefaultCategoriesProvider> defaultCategoriesProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<RealmUtils> realmUtilsProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LanguageCodeProvider> languageCodeProvider;

  private final Provider<DrawableProvider> drawableProvider;

  private final Provider<LetterDrawableProvider> letterDrawableProvider;

  private final Provider<CountryRepository> countryRepositoryProvider;

  /**
   * This is the only Scheduler the repository receives; it has no UI scheduler among its inputs.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * All eleven parameters have different types, so passing them out of order fails to compile
   * rather than wiring the repository wrongly.
   */
  public CategoryRepository_Factory(Provider<DefaultCategoriesProvider> defaultCategoriesProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider, Provider<Preferences> preferencesProvider,
      Provider<LanguageCodeProvider> languageCodeProvider,
      Provider<DrawableProvider> drawableProvider,
      Provider<LetterDrawableProvider> letterDrawableProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.defaultCategoriesProvider = defaultCategoriesProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.realmUtilsProvider = realmUtilsProvider;
    this.preferencesProvider = preferencesProvider;
    this.languageCodeProvider = languageCodeProvider;
    this.drawableProvider = drawableProvider;
    this.letterDrawableProvider = letterDrawableProvider;
    this.countryRepositoryProvider = countryRepositoryProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  /**
   * Each call asks all eleven Providers for a value. Building a category repository therefore also
   * pulls a trip repository, a transaction repository and a country repository.
   */
  @Override
  public CategoryRepository get() {
    return newInstance(defaultCategoriesProvider.get(), tripRepositoryProvider.get(), transactionRepositoryProvider.get(), realmInstanceManagerProvider.get(), realmUtilsProvider.get(), preferencesProvider.get(), languageCodeProvider.get(), drawableProvider.get(), letterDrawableProvider.get(), countryRepositoryProvider.get(), ioSchedulerProvider.get());
  }

  /**
   * Static entry point that forwards the Providers to the constructor.
   */
  public static CategoryRepository_Factory create(
      Provider<DefaultCategoriesProvider> defaultCategoriesProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider, Provider<Preferences> preferencesProvider,
      Provider<LanguageCodeProvider> languageCodeProvider,
      Provider<DrawableProvider> drawableProvider,
      Provider<LetterDrawableProvider> letterDrawableProvider,
      Provider<CountryRepository> countryRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new CategoryRepository_Factory(defaultCategoriesProvider, tripRepositoryProvider, transactionRepositoryProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider, languageCodeProvider, drawableProvider, letterDrawableProvider, countryRepositoryProvider, ioSchedulerProvider);
  }

  /**
   * Builds the repository from ready values, bypassing the Providers. get() routes through here,
   * so both paths construct it the same way.
   */
  public static CategoryRepository newInstance(
      DefaultCategoriesProvider defaultCategoriesProvider, TripRepository tripRepository,
      TransactionRepository transactionRepository, RealmInstanceManager realmInstanceManager,
      RealmUtils realmUtils, Preferences preferences, LanguageCodeProvider languageCodeProvider,
      DrawableProvider drawableProvider, LetterDrawableProvider letterDrawableProvider,
      CountryRepository countryRepository, Scheduler ioScheduler) {
    return new CategoryRepository(defaultCategoriesProvider, tripRepository, transactionRepository, realmInstanceManager, realmUtils, preferences, languageCodeProvider, drawableProvider, letterDrawableProvider, countryRepository, ioScheduler);
  }
}
