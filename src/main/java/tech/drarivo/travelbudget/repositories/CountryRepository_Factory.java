/*
 * Builds CountryRepository objects for Dagger from five stored Providers. get() pulls one value
 * from each Provider and passes them, in constructor order, to newInstance(), so each call gives a
 * new repository with no caching here.
 */
package tech.drarivo.travelbudget.repositories;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.util.RawResourceReader;

public final class CountryRepository_Factory implements Factory<CountryRepository> {
  private final Provider<RawResourceReader> rawResourceReaderProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The repository gets both a RealmInstanceManager and a RealmUtils. Whether that RealmUtils
   * wraps this same manager depends on what the two Providers return.
   */
  private final Provider<RealmInstanceManager> realmInstanceManagerProvider;

  private final Provider<RealmUtils> realmUtilsProvider;

  private final Provider<Preferences> preferencesProvider;

  public CountryRepository_Factory(Provider<RawResourceReader> rawResourceReaderProvider,
      Provider<Gson> gsonProvider, Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider, Provider<Preferences> preferencesProvider) {
    this.rawResourceReaderProvider = rawResourceReaderProvider;
    this.gsonProvider = gsonProvider;
    this.realmInstanceManagerProvider = realmInstanceManagerProvider;
    this.realmUtilsProvider = realmUtilsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Reads the Providers in the order reader, Gson, manager, utils, preferences, which matches the
   * constructor.
   */
  @Override
  public CountryRepository get() {
    return newInstance(rawResourceReaderProvider.get(), gsonProvider.get(), realmInstanceManagerProvider.get(), realmUtilsProvider.get(), preferencesProvider.get());
  }

  public static CountryRepository_Factory create(
      Provider<RawResourceReader> rawResourceReaderProvider, Provider<Gson> gsonProvider,
      Provider<RealmInstanceManager> realmInstanceManagerProvider,
      Provider<RealmUtils> realmUtilsProvider, Provider<Preferences> preferencesProvider) {
    return new CountryRepository_Factory(rawResourceReaderProvider, gsonProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider);
  }

  /**
   * Builds the repository directly from values. All five types differ, so a misordered call does
   * not compile.
   */
  public static CountryRepository newInstance(RawResourceReader rawResourceReader, Gson gson,
      RealmInstanceManager realmInstanceManager, RealmUtils realmUtils, Preferences preferences) {
    return new CountryRepository(rawResourceReader, gson, realmInstanceManager, realmUtils, preferences);
  }
}
