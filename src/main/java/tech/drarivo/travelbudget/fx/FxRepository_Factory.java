/*
 * Supplies FxRepository objects to Dagger-generated dependency wiring. The factory keeps six
 * providers, one for each FxRepository constructor argument. Each get() call pulls one value from
 * every provider and builds a new repository from them. The static create method wraps a set of
 * providers without resolving any of them. The static newInstance method skips the providers and
 * builds a repository straight from ready-made values.
 */
package tech.drarivo.travelbudget.fx;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.common.Preferences;
import tech.drarivo.travelbudget.fx.api.FxApiService;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;
import tech.drarivo.travelbudget.util.RawResourceReader;

public final class FxRepository_Factory implements Factory<FxRepository> {
    private final Provider<FxApiService> fxApiServiceProvider;
    private final Provider<RawResourceReader> rawResourceReaderProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<RealmInstanceManager> realmInstanceManagerProvider;
    private final Provider<RealmUtils> realmUtilsProvider;
    private final Provider<Preferences> preferencesProvider;

    public FxRepository_Factory(Provider<FxApiService> fxApiServiceProvider,
          Provider<RawResourceReader> rawResourceReaderProvider, Provider<Gson> gsonProvider,
          Provider<RealmInstanceManager> realmInstanceManagerProvider,
          Provider<RealmUtils> realmUtilsProvider, Provider<Preferences> preferencesProvider) {
        this.fxApiServiceProvider = fxApiServiceProvider;
        this.rawResourceReaderProvider = rawResourceReaderProvider;
        this.gsonProvider = gsonProvider;
        this.realmInstanceManagerProvider = realmInstanceManagerProvider;
        this.realmUtilsProvider = realmUtilsProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * The providers are asked again on every call, so whether two repositories share a Gson or
     * Realm manager depends on how those providers are scoped. The argument order must match the
     * FxRepository constructor exactly. Several parameters have distinct types, but a mismatch
     * between same-typed arguments would still compile.
     */
    @Override
    public FxRepository get() {
        return new FxRepository(fxApiServiceProvider.get(), rawResourceReaderProvider.get(), gsonProvider.get(), realmInstanceManagerProvider.get(), realmUtilsProvider.get(), preferencesProvider.get());
    }

    public static FxRepository_Factory create(Provider<FxApiService> fxApiServiceProvider,
            Provider<RawResourceReader> rawResourceReaderProvider,
            Provider<Gson> gsonProvider,
            Provider<RealmInstanceManager> realmInstanceManagerProvider,
            Provider<RealmUtils> realmUtilsProvider,
            Provider<Preferences> preferencesProvider) {
        // No provider is called here, so dependencies are resolved lazily and any failure in
        // building them shows up only at get().
        return new FxRepository_Factory(fxApiServiceProvider, rawResourceReaderProvider, gsonProvider, realmInstanceManagerProvider, realmUtilsProvider, preferencesProvider);
    }

    public static FxRepository newInstance(FxApiService fxApiService,
            RawResourceReader rawResourceReader, Gson gson,
            RealmInstanceManager realmInstanceManager, RealmUtils realmUtils,
            Preferences preferences) {
        // This path bypasses the providers entirely. The caller owns the passed instances and
        // decides whether they are shared.
        return new FxRepository(fxApiService, rawResourceReader, gson, realmInstanceManager, realmUtils, preferences);
    }
}
