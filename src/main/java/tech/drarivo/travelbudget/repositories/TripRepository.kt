/*
 * Reads and writes trips in the default Realm and turns them into RxJava streams or detached
 * copies. Each method opens its own Realm instance from the instance manager and closes it itself:
 * on return for sync reads, in doFinally for streams, or in the callbacks for async transactions.
 * Because objects from a closed Realm are no longer usable, sync reads hand back copyFromRealm
 * results. The active trip is a link on the User record; most reactive queries start from
 * getActiveTrip and re-query transactions each time it emits. The active-trip-with-transactions
 * stream is cached in two fields and shared by the summary methods.
 */
package tech.drarivo.travelbudget.repositories

import com.google.gson.Gson
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.extension.toString
import tech.drarivo.travelbudget.common.injection.application.ForHashing
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.model.toDetails
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.realm.RealmUtils
import tech.drarivo.travelbudget.repositories.model.DailyTotals
import tech.drarivo.travelbudget.sync.DatabaseObserver
import tech.drarivo.travelbudget.util.md5
import timber.log.Timber

class TripRepository @Inject constructor(
        private val fxRepository: FxRepository,
        private val realmInstanceManager: RealmInstanceManager,
        private val realmUtils: RealmUtils,
        private val databaseObserver: DatabaseObserver,
        @ForHashing private val gson: Gson,
        @IoScheduler private val ioScheduler: Scheduler,
        @UiScheduler private val uiScheduler: Scheduler
) {
    /**
     * Carries a possibly null value through Rx streams, which cannot emit null in RxJava 2; isSet
     * tells subscribers whether a value is present.
     */
    inner class Maybe<out T>(val value: T?) {
        val isSet: Boolean
            get() = value != null
    }

    /**
     * Sorting by uid keeps the hash independent of storage order, so the same set of trips always
     * gives the same digest; copyFromRealm detaches the objects so Gson serializes plain fields
     * before the Realm is closed.
     */
    fun getMD5(): String {
        val realm = realmInstanceManager.defaultRealmInstance
        val trips = realm.copyFromRealm(
            realm.where(Trip::class.java).sort("uid", Sort.ASCENDING).findAll()
        )

        val json = gson.toJson(trips)
        val md5 = json.md5()

        realm.close()
        return md5
    }

    /**
     * The Realm opened here stays open for as long as the stream lives and is closed in doFinally
     * when it completes, errors or is disposed, so callers must dispose the subscription.
     */
    fun getAllTrips(): Flowable<RealmResults<Trip>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Trip::class.java)
            .findAll()
            .sort("name", Sort.DESCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally {
                realm.close()
            }
    }

    /**
     * Uses a second Realm instance, besides the one held by getAllTrips, to query each trip's
     * transactions on every emission; it is closed when this stream ends.
     */
    fun getAllTripsWithTransactions(): Observable<List<TripWithTransactions>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return getAllTrips().toObservable()
            .map { trips ->
                trips.map { trip ->
                    val transactions = realm.where(Transaction::class.java)
                        .equalTo("tripId", trip.uid)
                        .findAll()
                    // Every entry gets a timespan whose start and end are both the current time;
                    // its transactions are not filtered by it.
                    val timespan = Timespan("", Date(), Date())
                    TripWithTransactions(
                        realm.copyFromRealm(trip),
                        timespan,
                        transactions.toDetails()
                    )
                }
            }
            .doFinally { realm.close() }
    }

    /**
     * Copies the results before closing the Realm, so the returned list stays usable afterwards.
     */
    fun getAllTripsSync(): List<Trip> {
        val realm = realmInstanceManager.defaultRealmInstance
        val trips = realm.where(Trip::class.java).findAll()

        val copy = trips?.let { realm.copyFromRealm(it) } ?: listOf()
        realm.close()
        return copy
    }

    fun addTrip(userId: String, trip: Trip) {
        // Read before the transaction through its own Realm instance, so the new trip becomes
        // active only if the user had none before this call.
        val hasActiveTrip = hasActiveTripSync(userId)

        val realm = realmInstanceManager.defaultRealmInstance
        try {
            // executeTransaction cancels the write and rethrows if the block throws, so a missing
            // Traveler (or a missing User when no trip is active) leaves nothing written.
            realm.executeTransaction { bgRealm ->
                val newTrip = bgRealm.copyToRealmOrUpdate(trip)
                val user = bgRealm.where(User::class.java)
                    .equalTo("uid", userId)
                    .findFirst()
                val currentTraveler = bgRealm.where(Traveler::class.java)
                    .equalTo("userId", userId)
                    .findFirst()

                newTrip.addTraveler(currentTraveler!!)

                // mark as active
                if (!hasActiveTrip) {
                    markActiveTrip(bgRealm, user!!)
                }
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Must run inside a write transaction. It sets the user's active trip to the first trip the
     * unsorted query returns, or to null when no trips are left.
     */
    private fun markActiveTrip(realm: Realm, user: User) {
        val currentDay = Calendar.getInstance(TimeZone.getDefault())
        currentDay.set(
                currentDay.get(Calendar.YEAR),
                currentDay.get(Calendar.MONTH),
                currentDay.get(Calendar.DAY_OF_MONTH)
        )
        currentDay.add(Calendar.DAY_OF_MONTH, 1)
        user.activeTrip = null
        val trips = realm.where(Trip::class.java).findAll()
        if (trips.isNotEmpty()) {
            user.activeTrip = trips.first()
        }
    }

    /**
     * Both the trip and the user's Traveler must exist; otherwise the !! throws and the
     * transaction is rolled back.
     */
    fun addTravelerToTrip(userId: String, tripId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        try {
            realm.executeTransaction { bgRealm ->
                val trip = bgRealm.where(Trip::class.java)
                    .equalTo("uid", tripId)
                    .findFirst()
                val currentTraveler = bgRealm.where(Traveler::class.java)
                    .equalTo("userId", userId)
                    .findFirst()
                trip!!.addTraveler(currentTraveler!!)
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Emits each time the user's results change, skipping unloaded or empty results, so nothing is
     * emitted until the User exists; a user without an active trip yields a Maybe with isSet
     * false.
     */
    fun getActiveTrip(userId: String): Flowable<Maybe<Trip>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm
            .where(User::class.java)
            .equalTo("uid", userId)
            .findAll()
            .asFlowable()
            .filter { it.isLoaded }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .map { Maybe(it.activeTrip) }
            .doFinally { realm.close() }
    }

    /**
     * Opens and closes its own Realm through getActiveTripSync, so it can be called outside any
     * transaction.
     */
    private fun hasActiveTripSync(userId: String): Boolean {
        return getActiveTripSync(userId) != null
    }

    fun hasActiveTrip(userId: String): Flowable<Boolean> {
        val realm = realmInstanceManager.defaultRealmInstance

        return realm
            .where(User::class.java)
            .equalTo("uid", userId)
            .findAll()
            .asFlowable()
            .filter { it.isLoaded }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .map { it.hasActiveTrip() }
            .doFinally { realm.close() }
    }

    /**
     * The Realm is closed on each path: in also when no user is found, after copying when a trip
     * is active, and before yielding null otherwise. The return inside let is a non-local return
     * from this function.
     */
    fun getActiveTripSync(userId: String): Trip? {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(User::class.java)
            .equalTo("uid", userId)
            .findFirst().also { if (it == null) realm.close() }
            ?.let { user ->
                if (user.hasActiveTrip()) {
                    val tripCopy = realm.copyFromRealm(user.activeTrip!!)
                    realm.close()
                    return tripCopy
                } else {
                    realm.close()
                    null
                }
            }
    }

    /**
     * The trip is copied before the Realm is closed, because the managed object cannot be read
     * afterwards.
     */
    fun getTripSync(tripId: String): Trip? {
        val realm = realmInstanceManager.defaultRealmInstance
        val trip = realm.where(Trip::class.java)
            .equalTo("uid", tripId)
            .findFirst()

        return if (trip != null) {
            val tripCopy = realm.copyFromRealm(trip)
            realm.close()
            return tripCopy
        } else {
            realm.close()
            null
        }
    }

    /**
     * Shared stream built by getActiveTripWithTransactionsCopied, together with the timespan it
     * was built for; both are replaced together.
     */
    private var tripWithTransactionsObservable: Observable<TripWithTransactions>? = null
    private var tripWithTransactionsTimespan: Timespan? = null

    /**
     * Emits true as a change signal whenever the active trip changes or the transactions of the
     * current active trip change. switchMap drops the previous trip's transaction query on each
     * new trip, and Flowable.never keeps the stream silent while no trip is active.
     */
    fun observeActiveTripAndTransactions(
        userId: String
    ): Flowable<Boolean> {
        val realm = realmInstanceManager.defaultRealmInstance
        val tripObservable = getActiveTrip(userId)
        return tripObservable.switchMap { trip ->
            if (trip.isSet) {
                realm.where(Transaction::class.java)
                    .equalTo("tripId", trip.value!!.uid)
                    .findAllAsync()
                    .asFlowable()
            } else {
                Flowable.never()
            }
        }.map { true }.doFinally {
            realm.close()
        }
    }

    /**
     * Realm change streams are subscribed and disposed on the UI scheduler, while each reload runs
     * on the IO scheduler. onBackpressureLatest keeps only the newest pending signal, and
     * replayingShare lets every subscriber share one upstream subscription and receive the last
     * loaded value at once.
     */
    fun getActiveTripWithTransactionsCopied(
        userId: String, timespan: Timespan
    ): Observable<TripWithTransactions> {

        if (tripWithTransactionsObservable == null || tripWithTransactionsTimespan != timespan) {
            tripWithTransactionsTimespan = timespan
            // The stream is rebuilt when the timespan changes; otherwise later calls get the
            // same cached observable, shaped by the userId it was built with.
            tripWithTransactionsObservable = observeActiveTripAndTransactions(userId)
                .onBackpressureLatest()
                .subscribeOn(uiScheduler)
                .unsubscribeOn(uiScheduler)
                .observeOn(ioScheduler)
                .toObservable()
                .switchMap {
                    // Each signal triggers a fresh load; switchMap discards the previous inner
                    // result, and a null result emits nothing rather than a null item.
                    val tripWithTransaction = getActiveTripWithTransactionsSync(userId, timespan)
                    if (tripWithTransaction != null) Observable.just(tripWithTransaction)
                    else Observable.never()
                }.replayingShare()
        }
        return tripWithTransactionsObservable!!
    }


    /**
     * Runs on the IO scheduler with its own Realm. refresh brings that instance up to the latest
     * committed data before querying. The trip comes from getActiveTripSync as a detached copy.
     * Transactions are ordered by paid day, newest first, then by creation time, newest first.
     */
    private fun getActiveTripWithTransactionsSync(
        userId: String,
        timespan: Timespan
    ): TripWithTransactions? {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.refresh()
        val trip = getActiveTripSync(userId) ?: run { realm.close(); return null }
        val transactions = realm
            .where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .inTimespan(timespan)
            .sort(
                "yearMonthDayPaid", Sort.DESCENDING,
                "dateCreated", Sort.DESCENDING
            )
            .findAll()
            .toDetails()

        val result = TripWithTransactions(trip, timespan, transactions)
        realm.close()
        return result
    }

    /**
     * Emits only while an active trip is set. Each emission opens a default Realm directly, counts
     * the trip's income transactions and closes it again, so the result is true if at least one
     * exists.
     */
    fun getHasIncomeInCurrentTrip(userId: String): Observable<Boolean> {
        return getActiveTrip(userId)
            .filter { it.isSet }
            .map { tripMaybe ->
                val trip = tripMaybe.value!!
                val realmInstance = Realm.getDefaultInstance()
                val hasIncome = realmInstance
                    .where(Transaction::class.java)
                    .equalTo("tripId", trip.uid)
                    .equalTo("category.isIncome", true)
                    .count() > 0
                realmInstance.close()
                return@map hasIncome
            }
            .toObservable()
    }

    /**
     * Keeps the first appearance of each country code in transaction order and drops null, for
     * example FR, null, FR, ES gives FR, ES.
     */
    fun getCountriesInCurrentTrip(userId: String, timespan: Timespan): Observable<List<String>> {
        return getActiveTripWithTransactionsCopied(userId, timespan)
            .distinctUntilChanged()
            .map { result ->
                result.transactions
                    .map { it.countryCode }
                    .distinct()
                    .filterNotNull()
            }
    }

    /**
     * Groups by the paid-day value as a Long key and sums home-currency amounts separately by
     * isIncome. For example, expenses of 500 and 300 and an income of 1000 on one day give
     * DailyTotals(800, 1000).
     */
    fun getDailySpends(userId: String, timespan: Timespan): Observable<Map<Long, DailyTotals>> {
        return getActiveTripWithTransactionsCopied(userId, timespan)
            .distinctUntilChanged()
            .map {
                it.transactions
                    .groupBy { it.yearMonthDayPaid.toLong() }
                    .map { (yearMonthDay, transactions) ->
                        val expenses = transactions.filter { !it.isIncome }.sumOf { it.amountInHomeCurrency }
                        val incomes = transactions.filter { it.isIncome }.sumOf { it.amountInHomeCurrency }
                        yearMonthDay to DailyTotals(expenses, incomes)
                    }
                    .toMap()
            }
    }

    /**
     * Emits only while an active trip is set; a trip without an initial balance yields an empty
     * Maybe instead of being skipped. Without maxDate every transaction of the trip is summed.
     */
    fun getBalanceOfActiveTrip(
        userId: String, maxDate: Date? = null
    ): Observable<Maybe<CurrencyAmount>> {
        return getActiveTrip(userId)
            .filter { it.isSet }
            .map { tripMaybe ->
                val trip = tripMaybe.value!!
                val initialBalance = trip.rawInitialBalance
                if (initialBalance != null) {
                    val realmInstance = Realm.getDefaultInstance()
                    // if there is a max date to get the historic version balance, let's calculate a timespan
                    val timespan = maxDate?.let { maxDate ->
                        // get the oldest transaction
                        val firstTransaction = realmInstance
                            .where(Transaction::class.java)
                            .equalTo("tripId", trip.uid)
                            .sort("yearMonthDayPaid", Sort.ASCENDING, "dateCreated", Sort.ASCENDING)
                            .findFirst()
                        // With no transactions the earliest date falls back to maxDate, giving a
                        // zero-length timespan.
                        val minDate = firstTransaction?.datePaid ?: maxDate

                        // build timespan. if min date is after, just set it to max date so it's 0 timespan
                        val min = if (maxDate.after(minDate)) {
                            minDate
                        } else {
                            maxDate
                        }
                        Timespan("", min, maxDate)
                    }

                    // sum expenses
                    val expenses = realmInstance
                        .where(Transaction::class.java)
                        .let { query -> if (timespan != null) query.inTimespan(timespan) else query }
                        .equalTo("tripId", trip.uid)
                        .equalTo("category.isIncome", false)
                        .sum("amountInHomeCurrency")

                    // sum incomes
                    val incomes = realmInstance
                        .where(Transaction::class.java)
                        .let { query -> if (timespan != null) query.inTimespan(timespan) else query }
                        .equalTo("tripId", trip.uid)
                        .equalTo("category.isIncome", true)
                        .sum("amountInHomeCurrency")

                    // add to the balance
                    val newBalance = initialBalance + incomes.toLong() - expenses.toLong()
                    // Sums are truncated with toLong before the Realm closes; for example an
                    // initial 10000 plus incomes 2500 minus expenses 4000 gives 8500 in the trip's
                    // home currency.
                    realmInstance.close()
                    return@map Maybe<CurrencyAmount>(
                        CurrencyAmount(newBalance, trip.homeCurrencyCode!!)
                    )
                } else {
                    return@map Maybe<CurrencyAmount>(null)
                }
            }
            .toObservable()
    }

    /**
     * Takes ownership of the passed Realm and closes it when the stream ends; emits the trip each
     * time its results change and stays silent while no trip has that uid.
     */
    private fun getTripById(tripId: String, realmInstance: Realm): Flowable<Trip> {
        return realmInstance
            .where(Trip::class.java)
            .equalTo("uid", tripId)
            .findAll()
            .asFlowable()
            .filter { it.isLoaded }
            .filter { it.isNotEmpty() }
            .map { it.first()!! }
            .doFinally { realmInstance.close() }
    }

    fun getTripById(tripId: String): Flowable<Trip> {
        return getTripById(tripId, realmInstanceManager.defaultRealmInstance)
    }

    fun get(tripId: String): Trip {
        return realmUtils.readSyncByField(Trip::class.java, "uid", tripId)
    }

    fun markAsActive(tripId: String, userId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        // The Realm stays open until the success or error callback closes it. An unknown tripId
        // sets the active trip to null, while a missing user throws, so the error callback logs
        // it.
        realm.executeTransactionAsync(
            { bgRealm ->
                val user = bgRealm.where(User::class.java)
                    .equalTo("uid", userId)
                    .findFirst()
                val trip = bgRealm.where(Trip::class.java)
                    .equalTo("uid", tripId)
                    .findFirst()
                user!!.activeTrip = trip
            },
            { realm.close() },
            {
                Timber.d(it.message)
                realm.close()
            }
        )
    }

    fun updateTrip(
        tripId: String,
        name: String,
        budget: Long?,
        homeCurrency: Currency,
        imageUrl: String?,
        initialBalance: Long?,
        locationsEnabled: Boolean
    ) {
        // Overwrites every editable field, so passing null clears the budget, image or initial
        // balance.
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransactionAsync(
            { bgRealm ->
                val trip = bgRealm.where(Trip::class.java)
                    .equalTo("uid", tripId)
                    .findFirst()

                trip!!.apply {
                    this.name = name
                    this.rawBudget = budget
                    this.imageUrl = imageUrl
                    this.rawInitialBalance = initialBalance
                    this.locationsEnabled = locationsEnabled
                    // Only a change of home currency touches transactions: each one gets the new
                    // home code, an amount converted from its own currency, and a rate from
                    // fxRepository formatted with toString(8), all inside the same background
                    // transaction.
                    if (this.homeCurrency != homeCurrency) {
                        this.homeCurrencyCode = homeCurrency.currencyCode

                        // update all the transactions use this
                        bgRealm.where(Transaction::class.java)
                            .equalTo("tripId", tripId)
                            .findAll()
                            .forEach {
                                it.homeCurrencyCode = homeCurrency.currencyCode
                                val decimalAmount = it.decimalAmount
                                val currency = it.currency
                                val convertedAmount = fxRepository.convertToCurrency(
                                    decimalAmount,
                                    currency,
                                    homeCurrency
                                )
                                it.rate =
                                    fxRepository.getConversionRate(homeCurrency.currencyCode, currency.currencyCode).rate.toString(8)
                                it.amountInHomeCurrency = convertedAmount
                            }
                    }
                }
            },
            { realm.close() },
            { error ->
                Timber.e(error)
                realm.close()
            }
        )
    }

    fun delete(tripId: String, userId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransactionAsync(
            { bgRealm ->
                val trip = bgRealm.where(Trip::class.java)
                    .equalTo("uid", tripId)
                    .findFirst()
                val user = bgRealm.where(User::class.java)
                    .equalTo("uid", userId)
                    .findFirst()!!
                // Compared before deleteFromRealm, because the deleted object cannot be used
                // afterwards. When the active trip is deleted, markActiveTrip picks another trip
                // or clears it.
                val deletingActiveTrip = trip == user.activeTrip
                RealmObject.deleteFromRealm(trip!!)
                // delete or switch to trip
                if (deletingActiveTrip) {
                    markActiveTrip(bgRealm, user)
                }
            },
            { realm.close() },
            {
                Timber.e(it)
                realm.close()
            }
        )
    }

    /**
     * Registers the trip id with the observer's deletion list, blocking until it is added, before
     * the delete is queued. The delete itself is asynchronous, so the method returns before the
     * deletion is committed.
     */
    @Throws(InterruptedException::class)
    fun deleteWithoutSync(tripId: String, userId: String) {
        databaseObserver.apiDeletions.addAllBlocking(listOf(tripId))
        delete(tripId, userId)
    }
}
