/*
 * Keeps a country list in Realm, filled from a bundled raw JSON resource, and serves it either as
 * live Realm results or as detached copies. initCountries parses the JSON, writes the countries
 * through realmUtils, and then stores COUNTRY_LIST_VERSION in preferences.
 * updateCountriesIfNecessary runs that import only when the stored version is older. Each query
 * opens the default Realm instance and closes it in doFinally, which runs when its stream ends or
 * is disposed.
 */
package tech.drarivo.travelbudget.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.realm.RealmResults
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.localizedName
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.realm.RealmUtils
import tech.drarivo.travelbudget.util.RawResourceReader
import javax.inject.Inject

class CountryRepository @Inject constructor(
        private val rawResourceReader: RawResourceReader,
        private val gson: Gson,
        private val realmInstanceManager: RealmInstanceManager,
        private val realmUtils: RealmUtils,
        private val preferences: Preferences) {

    companion object {
        /**
         * Raising this number makes the next updateCountriesIfNecessary call re-import the JSON,
         * because the stored version is then lower.
         */
        private const val COUNTRY_LIST_VERSION = 2
    }

    /**
     * Live results stay bound to the open instance until the stream ends, so subscribers must read
     * them before disposing; the isLoaded filter drops the empty emission that comes before the
     * async query finishes.
     */
    fun getAll(): Flowable<RealmResults<Country>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Country::class.java).findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    /**
     * Copying detaches each country, so the list stays readable after doFinally closes the
     * instance.
     */
    fun getAllCopiedFromRealm(): Flowable<List<Country>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Country::class.java).findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .map { countries -> realm.copyFromRealm(countries) }
            .doFinally { realm.close() }
    }

    /**
     * For example, a stored version of 1 against the constant 2 runs the import, while a stored 2
     * completes at once.
     */
    fun updateCountriesIfNecessary(): Completable {
        if (preferences.getCountryListVersion() < COUNTRY_LIST_VERSION) {
            return initCountries()
        }
        return Completable.complete()
    }

    fun initCountries(): Completable {
        val countryListType = object : TypeToken<ArrayList<Country>>() {}.type
        // defer postpones reading the raw resource until subscription, so building the Completable
        // does no IO.
        return Single.defer {
            Single.just(
                rawResourceReader.readJsonFromRawResource(R.raw.countries)
            )
        }
            .map { gson.fromJson<List<Country>>(it, countryListType) }
            .doOnSuccess {
                // The version is saved only after the write returns, so a failed parse or write
                // leaves it unchanged and a later call retries.
                realmUtils.createOrUpdate(it)
                preferences.setCountryListVersion(COUNTRY_LIST_VERSION)
            }
            .toCompletable()
    }

    fun getCountryByCodeSync(code: String): Country? {
        val realm = realmInstanceManager.defaultRealmInstance
        val country: Country? = realm
                .where(Country::class.java)
                .equalTo("code", code)
                .findFirst()
        return if (country != null) {
            realm.copyFromRealm(country)
                .also { realm.close() }
        } else {
            realm.close()
            null
        }
    }

    /**
     * The Realm flowable emits on changes rather than completing, so for an unknown code this
     * Maybe stays pending until a matching country appears or it is disposed.
     */
    fun getCountryByCode(code: String): Maybe<Country> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm
            .where(Country::class.java)
            .equalTo("code", code)
            .findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .filter { !it.isEmpty() }
            .firstElement()
            .map { it.first()!! }
            .map { country -> realm.copyFromRealm(country) }
            .doFinally { realm.close() }
    }

    /**
     * The whole table is copied and filtered in memory again on every emission.
     */
    fun getFilteredCountries(searchTerms: String): Flowable<List<Country>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Country::class.java).findAllAsync()
            .asFlowable()
            .filter { it.isLoaded }
            .map { countries -> realm.copyFromRealm(countries) }
            .map { countries -> filter(countries, searchTerms) }
            .doFinally { realm.close() }
    }

    /**
     * A country is kept when every space-separated term occurs, ignoring case, in its name,
     * localized name or code. For example, "uni sta" keeps "United States" because both terms
     * match and matches reaches 2.
     */
    private fun filter(countries: List<Country>, searchTerm: String): List<Country> {
        val out = ArrayList<Country>()
        for (country in countries) {
            var matches = 0
            // An empty search yields no terms after the trailing empties are dropped, so the inner
            // loop never runs and no country is returned.
            val terms = searchTerm.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (term in terms) {
                if (country.name!!.toLowerCase().contains(term.toLowerCase()) || country.localizedName!!.toLowerCase().contains(term.toLowerCase()) || country.code!!.toLowerCase().contains(term.toLowerCase())) {
                    matches++
                }
                // matches can equal terms.size only on the last term, so each country is added at
                // most once.
                if (matches == terms.size) {
                    out.add(country)
                }
            }
        }
        return out
    }
}
