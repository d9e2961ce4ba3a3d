/*
 * Stores one expense or income entry as a Realm object, with Long amounts in the paid and the home
 * currency beside date, category, trip, traveler, recurrence and location fields. Derived getters
 * rebuild Dates, Currency objects, decimal amounts, a conversion rate, a RecurrencePeriod and a
 * Place from those raw strings and longs on each read, and throw when a required code or string is
 * null or unparsable. Equality and hashing compare field values, and createNewRecurrence copies
 * all fields into a new transaction with a fresh uid and another paid day.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import tech.drarivo.travelbudget.transaction.recurring.Recurrence
import tech.drarivo.travelbudget.util.DateUtils
import tech.drarivo.travelbudget.util.MoneyUtils
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Currency
import java.util.Date
import java.util.UUID

/**
 * Every constructor parameter has a default, so Realm can subclass this open class and build it
 * with no arguments.
 */
@Suppress("LeakingThis")
open class Transaction (
    @PrimaryKey override var uid: String? = null,
    var amount: Long = 0L,
    var currencyCode: String? = null,
    var amountInHomeCurrency: Long = 0L,
    var homeCurrencyCode: String? = null,

    var notes: String? = null,

    var yearMonthDayPaid: String? = null, // YYYYMMDD
    var dateCreated: Date? = null,

    var category: Category? = null,
    var country: Country? = null,
    @Deprecated("Use tripId instead", ReplaceWith("tripId")) var trip: Trip? = null,
    var tripId: String? = null,
    override var accessId: String? = null,
    var traveler: Traveler? = null,

    var creditCard: Boolean = false,
    var excludeFromAvg: Boolean = false,

    var recurrenceId: String? = null,
    var recurrence: String? = null, // Recurrence.toId
    var recurrenceFirstYearMonthDayPaid: String? = null,
    var recurrenceLastYearMonthDayPaid: String? = null,

    var locationName: String? = null,
    var imageUrl: String? = null,

    var rate: String? = null,

    var lat: String? = null,
    var lng: String? = null,

    var addToBudget: Boolean = false,
    var paymentMethod: PaymentMethod? = null

) : RealmObject(), RealmModelWithUid {

    /**
     * The YYYYMMDD digits become one number that orders the same way as the dates; text that is
     * not digits throws NumberFormatException.
     */
    val yearMonthDayPaidAsLong: Long? get() = yearMonthDayPaid?.toLong()
    val datePaid: Date get() = DateUtils.getDateFromYearMonthDayString(yearMonthDayPaid)

    /**
     * Currency.getInstance throws for a null code or one that is not an ISO 4217 code, so these
     * getters and everything built on them need both codes set.
     */
    val currency: Currency get() = Currency.getInstance(currencyCode)
    val homeCurrency: Currency get() = Currency.getInstance(homeCurrencyCode)

    /**
     * Throws when currencyCode is null.
     */
    val currencyAmount get() = CurrencyAmount(amount, currencyCode!!)
    /**
     * With no home currency code stored, the paid currency code labels amountInHomeCurrency
     * instead.
     */
    fun getHomeCurrencyAmount() = CurrencyAmount(amountInHomeCurrency, homeCurrencyCode ?: currencyCode!!)

    /**
     * Both decimal views go through the currency getters above, so they fail the same way on a
     * missing code.
     */
    val decimalAmount: BigDecimal get() = MoneyUtils.toDecimal(amount, currency)
    fun getDecimalStringAmount(): String = MoneyUtils.toDecimalString(amount, currency)

    val decimalAmountInHomeCurrency: BigDecimal get() = MoneyUtils.toDecimal(amountInHomeCurrency, homeCurrency)

    val conversionRate: ConversionRate get() {

        // A stored rate string wins and throws NumberFormatException if it is not a number;
        // otherwise the rate is paid amount over home amount, e.g. 150 paid against 100 at home
        // gives 1.5. compareTo is used because BigDecimal.equals would call 0.00 and 0 different,
        // and a zero home amount yields 1.0.
        val rate = this.rate?.toDouble()
            ?: if (decimalAmountInHomeCurrency.compareTo(BigDecimal.ZERO) != 0) /* divide by zero */
                // The quotient keeps DECIMAL64 precision, rounded half up, whatever the scale of
                // getDecimalAmount(), so a currency with no minor unit still gives a fractional rate.
                decimalAmount.divide(decimalAmountInHomeCurrency,
                    MathContext(MathContext.DECIMAL64.precision, RoundingMode.HALF_UP)).toDouble()
            else
                1.0

        // The home code goes first and the paid code second; either being null throws.
        return ConversionRate(rate, homeCurrencyCode!!, currencyCode!!)

    }

    /**
     * Built only when recurrenceId is set; then recurrence and recurrenceFirstYearMonthDayPaid
     * must be non-null or !! throws, while a null last day leaves the series open-ended.
     */
    val recurrencePeriod: RecurrencePeriod? get() = recurrenceId?.let { id ->
            RecurrencePeriod(
            id,
            Recurrence.fromId(recurrence!!),
            recurrenceFirstYearMonthDayPaid!!,
            recurrenceLastYearMonthDayPaid
            )
        }

    /**
     * Needs both coordinates; locationName may be null, and a lat or lng string that is not a
     * number throws.
     */
    val place: Place? get() = if (lat != null && lng != null)
        Place(locationName, lat!!.toDouble(), lng!!.toDouble())
        else null

    val latitude: Double? get() = lat?.toDouble()
    val longitude: Double? get() = lng?.toDouble()

    /**
     * A transaction without a category counts as an expense.
     */
    fun isIncome(): Boolean = category?.isIncome ?: false

    /**
     * Compares the stored fields, including uid, so two copies that differ only in uid are
     * unequal; the deprecated trip object is left out and only tripId is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Transaction

        if (uid != other.uid) return false
        if (amount != other.amount) return false
        if (currencyCode != other.currencyCode) return false
        if (amountInHomeCurrency != other.amountInHomeCurrency) return false
        if (homeCurrencyCode != other.homeCurrencyCode) return false
        if (rate != other.rate) return false
        if (notes != other.notes) return false
        if (yearMonthDayPaid != other.yearMonthDayPaid) return false
        if (dateCreated != other.dateCreated) return false
        if (category != other.category) return false
        if (country != other.country) return false
        if (tripId != other.tripId) return false
        if (accessId != other.accessId) return false
        if (traveler != other.traveler) return false
        if (creditCard != other.creditCard) return false
        if (excludeFromAvg != other.excludeFromAvg) return false
        if (recurrenceId != other.recurrenceId) return false
        if (recurrence != other.recurrence) return false
        if (recurrenceFirstYearMonthDayPaid != other.recurrenceFirstYearMonthDayPaid) return false
        if (recurrenceLastYearMonthDayPaid != other.recurrenceLastYearMonthDayPaid) return false
        if (locationName != other.locationName) return false
        // Coordinates compare as parsed Doubles, so "1.50" and "1.5" match.
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (imageUrl != other.imageUrl) return false
        if (addToBudget != other.addToBudget) return false
        if (paymentMethod != other.paymentMethod) return false

        return true
    }

    /**
     * Chains the same fields equals checks with the multiplier 31, coordinates again parsed to
     * Doubles, so equal transactions always hash alike.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + amount.hashCode()
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + amountInHomeCurrency.hashCode()
        result = 31 * result + (homeCurrencyCode?.hashCode() ?: 0)
        result = 31 * result + (rate?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + (yearMonthDayPaid?.hashCode() ?: 0)
        result = 31 * result + (dateCreated?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (tripId?.hashCode() ?: 0)
        result = 31 * result + (accessId?.hashCode() ?: 0)
        result = 31 * result + (traveler?.hashCode() ?: 0)
        result = 31 * result + creditCard.hashCode()
        result = 31 * result + excludeFromAvg.hashCode()
        result = 31 * result + (recurrenceId?.hashCode() ?: 0)
        result = 31 * result + (recurrence?.hashCode() ?: 0)
        result = 31 * result + (recurrenceFirstYearMonthDayPaid?.hashCode() ?: 0)
        result = 31 * result + (recurrenceLastYearMonthDayPaid?.hashCode() ?: 0)
        result = 31 * result + (locationName?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + addToBudget.hashCode()
        result = 31 * result + (paymentMethod?.hashCode() ?: 0)
        return result
    }

    /**
     * String names of fields; the dotted ones step through a linked object to one of its fields.
     */
    companion object {
        const val FIELD_AMOUNT = "amount"
        const val FIELD_AMOUNT_IN_HOME_CURRENCY = "amountInHomeCurrency"
        const val FIELD_UID = "uid"
        const val FIELD_NOTES = "notes"
        const val FIELD_YEAR_MONTH_DAY_PAID = "yearMonthDayPaid"
        const val FIELD_DATE_PAID = "datePaid"
        const val FIELD_DATE_CREATED = "dateCreated"
        const val FIELD_TRIP = "trip"
        const val FIELD_TRIP_ID = "tripId"
        const val FIELD_CATEGORY_ID = "category.uid"
        const val FIELD_CATEGORY_IS_INCOME = "category.isIncome"
        const val FIELD_COUNTRY_CODE = "country.code"
        const val FIELD_USER_ID = "traveler.userId"
        const val FIELD_RECURRENCE_ID = "recurrenceId"
        const val FIELD_RECURRENCE_END_DATE = "recurrenceLastYearMonthDayPaid"
        /**
         * Resolves to "trip.active", so it goes through the deprecated trip link rather than
         * tripId.
         */
        const val FIELD_TRIP_ACTIVE = "$FIELD_TRIP.active"
        const val FIELD_CREDIT_CARD = "creditCard"
        const val FIELD_EXCLUDE_FROM_AVG = "excludeFromAvg"
        const val FIELD_PAYMENT_METHOD_ID = "paymentMethod.uid"
        const val FIELD_IMAGE_URL = "imageUrl"
        @Deprecated("Only used for migration")
        const val FIELD_NESTED_TRIP_ID = "$FIELD_TRIP.$FIELD_UID"
    }

}

/**
 * All fields are passed by position, so the order must match the constructor; the recurrence
 * fields and the deprecated trip are copied too, keeping the new entry in the same series, and the
 * same category, country, traveler and payment method objects are passed in. Only uid, a new
 * random UUID, and yearMonthDayPaid differ.
 */
fun Transaction.createNewRecurrence(yearMonthDayPaid: String): Transaction =
        Transaction(
                UUID.randomUUID().toString(),
                amount,
                currencyCode,
                amountInHomeCurrency,
                homeCurrencyCode,
                notes,
                yearMonthDayPaid,
                dateCreated,
                category,
                country,
                trip,
                tripId,
                accessId,
                traveler,
                creditCard,
                excludeFromAvg,
                recurrenceId,
                recurrence,
                recurrenceFirstYearMonthDayPaid,
                recurrenceLastYearMonthDayPaid,
                locationName,
                imageUrl,
                rate,
                lat,
                lng,
                addToBudget,
                paymentMethod)
