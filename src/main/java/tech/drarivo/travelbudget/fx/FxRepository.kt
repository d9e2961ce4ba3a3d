/*
 * Stores and prices currency exchange rates kept in Realm, where each FxRate row holds a rate from
 * USD to its target currency. initFxRates seeds those rows from a bundled JSON resource and
 * refreshFxRates replaces them from the network. Both paths map the API model through FxRateMapper
 * and write it with realmUtils. A price between any two currencies comes from the inverted USD
 * rate of the source composed with the USD rate of the target. Rates the user enters are kept
 * apart as UserFxRate rows, and getLastUserOrDefaultRate tries the last matching one of those
 * before falling back to the USD-derived rate.
 */
package tech.drarivo.travelbudget.fx

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.RealmObject
import io.realm.Sort
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.fx.api.FxApiService
import tech.drarivo.travelbudget.fx.api.model.ApiFxRates
import tech.drarivo.travelbudget.fx.api.model.mapper.FxRateMapper
import tech.drarivo.travelbudget.fx.model.FxRate
import tech.drarivo.travelbudget.fx.model.UserFxRate
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.model.toCurrencyAmount
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.realm.RealmUtils
import tech.drarivo.travelbudget.util.RawResourceReader
import timber.log.Timber

/**
 * Each method that opens its own default Realm instance also closes it: right after a transaction,
 * through use, or in doFinally when a returned stream ends or is cancelled.
 */
class FxRepository @Inject constructor(
    private val fxApiService: FxApiService,
    private val rawResourceReader: RawResourceReader,
    private val gson: Gson,
    private val realmInstanceManager: RealmInstanceManager,
    private val realmUtils: RealmUtils,
    private val preferences: Preferences
) {

    companion object {
        const val CURRENCY_CODE_USD = "USD"
    }

    /**
     * The destructuring lambda unwraps the rates from the API response before mapping.
     * singleOrError fails the Completable if the API emits no item or more than one.
     */
    fun refreshFxRates(): Completable {
        return fxApiService.getAllFxRates()
            .map { (rates) -> rates }
            .map(FxRateMapper())
            .doOnNext {
                // The timestamp is stored before the write, so a write that throws still leaves
                // the new date in preferences.
                preferences.setLastUpdatedFxRates(Date())
                realmUtils.createOrUpdate(it)
            }
            .singleOrError()
            .toCompletable()
    }

    /**
     * The amount is stored as a Double. The uid defaults to a new random id, so callers that omit
     * it always write a row with a fresh id.
     */
    fun saveUserFxRate(
        sourceCurrencyCode: String,
        targetCurrencyCode: String,
        convertedAmount: BigDecimal,
        uid: String = UUID.randomUUID().toString()
    ) {
        val userFxRate = UserFxRate(uid, sourceCurrencyCode, targetCurrencyCode, convertedAmount.toDouble())
        val realm = realmInstanceManager.defaultRealmInstance

        realm.executeTransaction { it.copyToRealmOrUpdate(userFxRate) }
        realm.close()
    }

    fun initFxRates(): Completable {
        // defer puts off reading the raw resource until subscription, so a read failure reaches
        // the subscriber as an error instead of throwing from this call.
        return Single.defer {
            Single.just(rawResourceReader.readJsonFromRawResource(R.raw.fxrates))
        }
            .map { gson.fromJson(it, ApiFxRates::class.java) }
            .map(FxRateMapper())
            .doOnSuccess { realmUtils.createOrUpdate(it) }
            .toCompletable()
    }

    /**
     * The async query emits again on every change. Unloaded results are skipped, and copyFromRealm
     * detaches the rows so they stay usable after doFinally closes the Realm. sortedBy is stable,
     * so rows with the same target keep their reversed order. For example, rows A then B, both for
     * EUR, come out as B, A. A null uid throws on the !!.
     */
    fun getUserRates(sourceCurrency: String): Flowable<List<Pair<String, ConversionRate>>> {
        val realm = realmInstanceManager.defaultRealmInstance

        return realm.where(UserFxRate::class.java)
            .equalTo("sourceCurrencyCode", sourceCurrency)
            .findAllAsync()
            .asFlowable()
            .filter { it.isLoaded }
            .map { realm.copyFromRealm(it) }
            .map { it.reversed() }
            .map {
                it.sortedBy { userFxRate -> userFxRate.targetCurrencyCode }
            }
            .map {
                it.filter { userFxRate -> userFxRate.isSupportedByDevice }
            }
            .map { it.map { Pair(it.uid!!, it.getConversionRate()) } }
            .doFinally { realm.close() }
    }

    /**
     * Search filtering runs on each emission of getUserRates and matches against the target
     * currency.
     */
    fun getFilteredUserRates(sourceCurrency: String, searchTerms: String): Flowable<List<Pair<String, ConversionRate>>> {
        return getUserRates(sourceCurrency)
            .map { it.filter { rate -> rate.second.matches(searchTerms) } }
    }

    fun deleteRate(uid: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        try {
            realm.executeTransaction {
                // If no row has this uid, the !! throws inside the transaction, and the finally
                // block still closes the Realm.
                RealmObject.deleteFromRealm(it.where(UserFxRate::class.java).equalTo("uid", uid).findFirst()!!)
            }
        } finally {
            realm.close()
        }
    }

    fun getAllRates(source: String): Flowable<List<ConversionRate>> {
        // The source rate is read once, when this method is called, so later changes to the
        // source's row are not reflected in emissions.
        val rateFromUSD = getRateFromUSD(source)
        val realm = realmInstanceManager.defaultRealmInstance

        return realm.where(FxRate::class.java).findAllAsync()
            .sort("targetCurrencyCode", Sort.ASCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .map { realm.copyFromRealm(it) }
            .map {
                it.filter { fxRate -> fxRate.isSupportedByDevice }
            }
            .map {
                it.map {
                    rateFromUSD.invert().compose(it.getConversionRate())
                }
            }
            .doFinally { realm.close() }
    }

    /**
     * This is the same pipeline as getAllRates, with search filtering applied after the
     * conversion.
     */
    fun getFilteredRates(searchTerms: String, source: String): Flowable<List<ConversionRate>> {
        val rateFromUSD = getRateFromUSD(source)
        val realm = realmInstanceManager.defaultRealmInstance

        return realm.where(FxRate::class.java).findAllAsync()
            .sort("targetCurrencyCode", Sort.ASCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .map { realm.copyFromRealm(it) }
            .map {
                it.filter { fxRate -> fxRate.isSupportedByDevice }
            }
            .map {
                it.map {
                    rateFromUSD.invert().compose(it.getConversionRate())
                }
            }
            .map {
                it.filter { rate -> rate.matches(searchTerms) }
            }
            .doFinally { realm.close() }
    }

    fun convertToCurrency(amount: BigDecimal, sourceCurrency: Currency, targetCurrency: Currency): Long {
        val sourceCurrencyCode = sourceCurrency.currencyCode
        val targetCurrencyCode = targetCurrency.currencyCode

        // The amount is wrapped in the source currency before conversion, and the result is given
        // in fractional units.
        return getConversionRate(sourceCurrencyCode, targetCurrencyCode)
            .convertAmount(amount.toCurrencyAmount(sourceCurrency.currencyCode))
            .amountInFractionalUnit
    }

    fun convertToCurrency(amount: BigDecimal, fxRate: FxRate): Long {
        // Divides by the row's rate to ten decimal places, and toLong then drops the fraction. For
        // example, 10 divided by 3 gives 3.3333333333, which becomes 3.
        return amount.divide(BigDecimal.valueOf(fxRate.rate!!), 10, RoundingMode.HALF_UP).toLong()
    }

    fun getConversionRate(source: String, target: String): ConversionRate {
        val rateFromUSD = getRateFromUSD(source)
        val targetRateFromUSt = realmUtils.readSyncByField(FxRate::class.java, "targetCurrencyCode", target)
            .getConversionRate()

        return rateFromUSD.invert().compose(targetRateFromUSt)
    }

    fun getLastUserOrDefaultRate(source: String, target: String): ConversionRate {
        return getLastUserRate(source, target) ?: getConversionRate(source, target)
    }

    /**
     * getConversionRate runs inside use, before the Realm closes, while the found row is still
     * readable.
     */
    private fun getLastUserRate(sourceCurrencyCode: String, targetCurrencyCode: String): ConversionRate? {
        return realmInstanceManager.defaultRealmInstance.use { realm ->
            realm.where(UserFxRate::class.java)
                .equalTo("sourceCurrencyCode", sourceCurrencyCode)
                .equalTo("targetCurrencyCode", targetCurrencyCode)
                .findAll().lastOrNull()
                ?.getConversionRate()
        }
    }

    private fun getRateFromUSD(sourceCurrencyCode: String): ConversionRate {
        // USD is the base of every stored rate, so a USD source needs no lookup and gets an
        // identity rate of 1.0.
        return if (sourceCurrencyCode != CURRENCY_CODE_USD) {
            realmUtils.readSyncByField(FxRate::class.java, "targetCurrencyCode", sourceCurrencyCode).getConversionRate()
        } else {
            ConversionRate(1.0, CURRENCY_CODE_USD, CURRENCY_CODE_USD)
        }
    }

    /**
     * Every space-separated term must match the target currency in either direction. Name and code
     * are compared case-insensitively, and the symbol case-sensitively. With terms "euro eur" and
     * EUR, both terms match, so the count is 2 of 2 and the result is true. Empty search terms
     * split into no terms, so 0 equals 0 and every rate matches.
     */
    private fun ConversionRate.matches(searchTerms: String): Boolean {
        return try {
            val targetCurrency = targetCurrency
            var count = 0
            for (term in searchTerms.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                // Term contains the currency's name, code or symbol
                if (term.toLowerCase().contains(targetCurrency.displayName.toLowerCase())
                    || term.toLowerCase().contains(targetCurrency.currencyCode.toLowerCase())
                    || term.contains(targetCurrency.symbol)
                ) {
                    // continue stops a term that matches in both directions from being counted
                    // twice.
                    count++
                    continue
                }

                // Currency's name, code or symbol contains the term
                if (targetCurrency.displayName.toLowerCase().contains(term.toLowerCase())
                    || targetCurrency.currencyCode.toLowerCase().contains(term.toLowerCase())
                    || targetCurrency.symbol.contains(term)
                ) {
                    count++
                }
            }
            count == searchTerms.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
        } catch (e: UnsupportedCurrencyException) {
            // A rate whose match throws UnsupportedCurrencyException is logged and counted as a
            // match, so it stays in the results.
            Timber.e(e)
            true
        }
    }
}
