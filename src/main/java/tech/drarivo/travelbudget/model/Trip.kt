/*
 * Persists a trip in Realm, keyed by uid, with the budget and starting balance stored as Long raw
 * amounts tied to homeCurrencyCode. The getters wrap these raw values either as CurrencyAmount or
 * as BigDecimal through MoneyUtils, using the Currency looked up from the code. So
 * homeCurrencyCode must be set whenever either raw amount is. Equality and hashing cover the
 * stored fields.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tech.drarivo.travelbudget.util.MoneyUtils
import java.math.BigDecimal
import java.util.Currency

open class Trip : RealmObject, RealmModelWithUid, TripInformation {

    companion object {
        const val FIELD_IMAGE_URL = "imageUrl"
        const val FIELD_UID = "uid"
        const val FIELD_NAME = "name"
        const val FIELD_ACCESS_ID = "accessId"
    }

    /** Trip uid, the realm primary key. */
    @PrimaryKey
    override var uid: String? = null
    var name: String? = null
    var homeCurrencyCode: String? = null
    /** Raw budget amount, converted to a decimal in the home currency. */
    var rawBudget: Long? = null
    override var accessId: String? = null
    var travelers: RealmList<Traveler>? = null
    var imageUrl: String? = null
    /** Raw initial balance, converted to a decimal in the home currency. */
    var rawInitialBalance: Long? = null
    var locationsEnabled: Boolean = false

    constructor(): super()

    constructor(uid: String? = null, name: String? = null, homeCurrencyCode: String? = null,
                rawBudget: Long? = null, accessId: String? = null,
                travelers: RealmList<Traveler>? = null, imageUrl: String? = null,
                rawInitialBalance: Long? = null, locationsEnabled: Boolean = false) : super() {
        this.uid = uid
        this.name = name
        this.homeCurrencyCode = homeCurrencyCode
        this.rawBudget = rawBudget
        this.accessId = accessId
        this.travelers = travelers
        this.imageUrl = imageUrl
        this.rawInitialBalance = rawInitialBalance
        this.locationsEnabled = locationsEnabled
    }

    /**
     * Currency.getInstance throws when the code is null or is not a known ISO 4217 code, so every
     * getter below that reaches it throws too.
     */
    override val homeCurrency: Currency get() = Currency.getInstance(homeCurrencyCode)

    /**
     * Null when no budget is stored; otherwise the raw value goes unchanged into CurrencyAmount,
     * and a null currency code fails the !! check.
     */
    override val budgetAmount: CurrencyAmount? get() = rawBudget?.let { CurrencyAmount(it, homeCurrencyCode!!) }

    val budget: BigDecimal? get() = rawBudget?.let { rawBudget -> MoneyUtils.toDecimal(rawBudget, homeCurrency) }

    override val initialBalanceAmount: CurrencyAmount? get() = rawInitialBalance?.let { CurrencyAmount(it, homeCurrencyCode!!) }

    val initialBalance: BigDecimal? get() = rawInitialBalance?.let { rawInitialBalance -> MoneyUtils.toDecimal(rawInitialBalance, homeCurrency) }

    /**
     * Counts travelers with a non-null email: two such travelers give 2 > 1, which is true, while
     * one gives false. A null travelers list throws.
     */
    val isSharedWithExternalUsers: Boolean get() = travelers!!.filter { it.email != null }.size > 1

    /**
     * Matches by prefix, so any accessId that begins with userId counts; a null accessId throws.
     */
    fun isOwnedBy(userId: String): Boolean = accessId!!.startsWith(userId)

    fun addTraveler(traveler: Traveler) {
        // Adds only to an existing list that lacks the traveler; with a null list, contains yields
        // null, which is not false, so nothing is added.
        if (travelers?.contains(traveler) == false) travelers?.add(traveler)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Trip
        if (uid != other.uid) return false
        if (name != other.name) return false
        if (homeCurrencyCode != other.homeCurrencyCode) return false
        if (rawBudget != other.rawBudget) return false
        if (accessId != other.accessId) return false
        if (travelers != other.travelers) return false
        if (imageUrl != other.imageUrl) return false
        // Compares the decimal initialBalance rather than the raw value, which goes through
        // homeCurrency when a raw balance is set.
        if (initialBalance != other.initialBalance) return false
        return locationsEnabled == other.locationsEnabled
    }

    /**
     * Mixes the same nine values in the same order as equals, so equal trips hash alike.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (homeCurrencyCode?.hashCode() ?: 0)
        result = 31 * result + (rawBudget?.hashCode() ?: 0)
        result = 31 * result + (accessId?.hashCode() ?: 0)
        result = 31 * result + (travelers?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (initialBalance?.hashCode() ?: 0)
        result = 31 * result + locationsEnabled.hashCode()
        return result
    }

}
