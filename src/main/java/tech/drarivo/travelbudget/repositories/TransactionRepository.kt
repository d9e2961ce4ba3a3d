/*
 * Reads and writes Transaction records in Realm: counts, blocking lookups that return detached
 * copies, writes inside Realm transactions, and per-trip streams of live results. Every method
 * opens the default Realm instance and closes it itself. Synchronous calls close it before
 * returning, async writes close it in their success or error callbacks, and streams close it in
 * doFinally. Streams sort by yearMonthDayPaid and then dateCreated, both descending, so the newest
 * come first. The inTimespan extension narrows a query to a set of paid days.
 */
package tech.drarivo.travelbudget.repositories

import com.annimon.stream.Optional
import com.google.gson.Gson

import io.reactivex.Flowable
import io.realm.Case
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort

import java.util.Date

import javax.inject.Inject

import tech.drarivo.travelbudget.common.extension.beginningOfDay
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.application.ForHashing
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.repositories.model.TransactionUpdate
import tech.drarivo.travelbudget.sync.DatabaseObserver
import tech.drarivo.travelbudget.util.md5

import timber.log.Timber
import io.realm.RealmQuery
import tech.drarivo.travelbudget.common.extension.daysBetween
import tech.drarivo.travelbudget.util.DateUtils

class TransactionRepository @Inject constructor(
    private val databaseObserver: DatabaseObserver,
    private val realmInstanceManager: RealmInstanceManager,
    @ForHashing
    private val gson: Gson
) {
    /**
     * Sorting by uid makes the JSON, and so the hash, depend on the stored values rather than on
     * Realm's internal order; the Gson used is the one qualified for hashing.
     */
    fun getMD5(): String {
        val realmInstance = realmInstanceManager.defaultRealmInstance
        val transactions = realmInstance.copyFromRealm(
            realmInstance.where(Transaction::class.java)
                .sort("uid", Sort.ASCENDING)
                .findAll()
        )

        val json = gson.toJson(transactions)
        val md5 = json.md5()
        realmInstance.close()
        return md5
    }

    /**
     * Each read opens and closes its own instance, so the count is fresh on every access.
     */
    val allTransactionsCount: Long
        get() {
            val count: Long
            val realmInstance = realmInstanceManager.defaultRealmInstance
            count = realmInstance.where(Transaction::class.java)
                .count()
            realmInstance.close()
            return count
        }

    /**
     * greaterThan is strict, so a transaction created exactly at the value returned by
     * beginningOfDay is not counted.
     */
    val transactionsTodayCount: Long
        get() {
            val count: Long
            val realmInstance = realmInstanceManager.defaultRealmInstance
            count = realmInstance.where(Transaction::class.java)
                .greaterThan("dateCreated", Date().beginningOfDay())
                .count()
            realmInstance.close()
            return count
        }

    /**
     * The write runs on Realm's background thread while this instance stays open until a callback
     * closes it. The related objects are looked up inside the write's own Realm, because objects
     * from another instance cannot be linked.
     */
    fun updateTransaction(transactionUpdate: TransactionUpdate) {
        val realm = realmInstanceManager.defaultRealmInstance
        val categoryId = transactionUpdate.category.uid
        realm.executeTransactionAsync(Realm.Transaction { realm ->
            val transaction = realm.where(Transaction::class.java)
                .equalTo("uid", transactionUpdate.uid)
                .findFirst()
            val category = realm.where(Category::class.java)
                .equalTo("uid", categoryId)
                .findFirst()
            val paymentMethod = realm.where(PaymentMethod::class.java)
                .equalTo("uid", transactionUpdate.paymentMethod.uid)
                .findFirst()
            // A null country in the update leaves the transaction's current country unchanged; a
            // code with no match sets it to null.
            if (transactionUpdate.country != null) {
                val country = realm.where(Country::class.java)
                    .equalTo("code", transactionUpdate.country.code)
                    .findFirst()
                // If the uid is unknown, this !! throws before any field changes, so Realm cancels
                // the write and OnError logs it.
                transaction!!.country = country
            }
            val traveler = realm.where(Traveler::class.java)
                .equalTo("userId", transactionUpdate.traveler.userId)
                .findFirst()
            // Category, payment method and traveler are assigned as found, so an unknown uid or
            // userId stores null for that link.
            transaction!!.amount = transactionUpdate.amount
            transaction.currencyCode = transactionUpdate.currency.currencyCode
            transaction.amountInHomeCurrency = transactionUpdate.amountInHomeCurrency
            transaction.rate = transactionUpdate.rate
            transaction.notes = transactionUpdate.notes
            transaction.paymentMethod = paymentMethod
            transaction.excludeFromAvg = transactionUpdate.excludeFromAvg
            transaction.category = category
            transaction.traveler = traveler
            transaction.dateCreated = transactionUpdate.dateCreated
            transaction.yearMonthDayPaid = transactionUpdate.yearMonthDayPaid
            transaction.locationName = transactionUpdate.locationName
            transaction.lat = transactionUpdate.latitude
            transaction.lng = transactionUpdate.longitude
            transaction.imageUrl = transactionUpdate.imageUrl
        }, Realm.Transaction.OnSuccess {
            realm.close()
        }, Realm.Transaction.OnError { error ->
            Timber.e(error)
            realm.close()
        })
    }

    /**
     * This is an upsert by primary key, and it blocks the caller until the write commits.
     */
    fun addTransaction(transaction: Transaction) {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransaction { it.copyToRealmOrUpdate(transaction) }
        realm.close()
    }

    fun addTransactions(transactions: List<Transaction>) {
        // Returning early avoids opening an instance for an empty list.
        if (transactions.isEmpty()) {
            return
        }

        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransaction { it.copyToRealmOrUpdate(transactions) }
        realm.close()
    }

    /**
     * Deletes the transaction with the given id and upserts the given transactions
     * within a single realm transaction.
     */
    fun deleteThenAddTransactions(transactions: List<Transaction>, deleteTransactionId: String) {
        // An empty list also skips the deletion, so the old transaction stays in place.
        if (transactions.isEmpty()) {
            return
        }

        val realm = realmInstanceManager.defaultRealmInstance

        try {
            // If no transaction has this id, the !! throws inside the write. Realm then cancels
            // it, so neither the deletion nor the upsert persists, and the exception reaches the
            // caller after finally closes the instance.
            realm.executeTransaction { realmTransaction ->
                val transactionToDelete = realmTransaction.where(Transaction::class.java)
                    .equalTo("uid", deleteTransactionId)
                    .findFirst()!!
                RealmObject.deleteFromRealm(transactionToDelete)

                realmTransaction.copyToRealmOrUpdate(transactions)
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Deletes all transactions of the given recurrence and upserts the given transactions
     * within a single realm transaction.
     */
    fun deleteAllThenAddTransactions(transactions: List<Transaction>, deleteSpreadId: String) {
        // As above, an empty list leaves the existing recurrence rows untouched.
        if (transactions.isEmpty()) {
            return
        }

        val realm = realmInstanceManager.defaultRealmInstance
        // Deleting and re-adding in one write means readers never see the recurrence with its old
        // rows gone and the new ones missing.
        realm.executeTransaction { realmTransaction ->
            val transactionsToDelete = realmTransaction.where(Transaction::class.java)
                .equalTo("recurrenceId", deleteSpreadId)
                .findAll()
            transactionsToDelete.deleteAllFromRealm()

            realmTransaction.copyToRealmOrUpdate(transactions)
        }

        realm.close()
    }

    /**
     * This throws NullPointerException for an unknown id; finally still closes the instance.
     */
    fun getSync(transactionId: String): Transaction {
        val realm = realmInstanceManager.defaultRealmInstance
        try {
            val transaction = realm.where(Transaction::class.java)
                .equalTo("uid", transactionId)
                .findFirst()!!
            return realm.copyFromRealm(transaction)
        } finally {
            realm.close()
        }
    }

    /**
     * An unknown id makes the write fail, and the error callback only closes the instance without
     * logging.
     */
    fun delete(transactionId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransactionAsync(Realm.Transaction { realm ->
            val transaction = realm.where(Transaction::class.java)
                .equalTo("uid", transactionId)
                .findFirst()!!
            RealmObject.deleteFromRealm(transaction)
        }, Realm.Transaction.OnSuccess {
            realm.close()
        }, Realm.Transaction.OnError {
            realm.close()
        })
    }

    /**
     * If no transaction has this recurrenceId, nothing is deleted.
     */
    fun deleteAll(spreadId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransaction { realmTransaction ->
            realmTransaction.where(Transaction::class.java)
                .equalTo("recurrenceId", spreadId)
                .findAll()
                .deleteAllFromRealm()
        }
        realm.close()
    }

    /**
     *  @param searchTerm The search text entered by the user
     *  @return List of search suggestions, in the form of transactions
     */
    fun searchByNotesOnActiveTrip(
        searchTerm: String
    ): List<Transaction> {
        // The database step matches case-insensitively anywhere in notes across all stored
        // transactions, orders them newest first and keeps one row per distinct notes text.
        val realm = realmInstanceManager.defaultRealmInstance
        val transactions = realm.copyFromRealm(
            realm.where(Transaction::class.java)
                .contains("notes", searchTerm, Case.INSENSITIVE)
                .sort(
                    "yearMonthDayPaid",
                    Sort.DESCENDING,
                    "dateCreated",
                    Sort.DESCENDING
                )
                .distinct("notes")
                .findAll()
        )
        // Only matches at the start of a word survive this step. For example, "cof" keeps "Coffee"
        // and "iced coffee" but drops "Decoffee".
        val lowerSearchTerm = searchTerm.toLowerCase()
        val filteredTransactions = transactions.filter {
            // The contains query never matches a null field, so every remaining row has notes.
            val lowerNote = it.notes!!.toLowerCase()
            lowerNote.startsWith(lowerSearchTerm) || lowerNote.contains(" $lowerSearchTerm")
        }
        realm.close()
        return filteredTransactions
    }

    // *********************** IO Transactions ***********************

    fun getTransactionsSync(tripId: String): List<Transaction> {
        // The results are unsorted and detached, so they stay valid after the close.
        val realm = realmInstanceManager.defaultRealmInstance
        val results = realm.where(Transaction::class.java)
            .equalTo("tripId", tripId)
            .findAll()
        val copiedResults = realm.copyFromRealm(results)
        realm.close()
        return copiedResults
    }

    fun getTransactions(tripId: String): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Transaction::class.java)
            .equalTo("tripId", tripId)
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    /**
     * A null recurrenceId excludes transactions that belong to a recurrence.
     */
    fun getNonRecurringTransactions(tripId: String): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Transaction::class.java)
            .equalTo("tripId", tripId)
            .isNull("recurrenceId")
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    fun getTransactionsInTimespan(
        tripId: String,
        timespan: Timespan
    ): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        val whereQuery = realm.where(Transaction::class.java)
            .equalTo("tripId", tripId)
        return whereQuery.inTimespan(timespan)
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    /**
     * take(1) completes after the first loaded result, which runs doFinally, so subscribers get a
     * single snapshot rather than live updates.
     */
    fun getTransactionsCopiedFromRealm(
        trip: Trip
    ): Flowable<List<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .findAllAsync()
            .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .map { results -> realm.copyFromRealm(results) }
            .take(1)
            .doFinally { realm.close() }
    }

    /**
     * Each emission picks the newest transaction whose datePaid lies before the current time,
     * skipping future-dated ones, or an empty Optional if none qualify.
     */
    fun getLatestTransaction(trip: Trip): Flowable<Optional<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .findAllAsync()
            .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
            .map { transactions ->
                transactions
                    .firstOrNull {
                        it.datePaid.before(Date())
                    }
                    .let {
                        if (it != null) {
                            Optional.of(it)
                        } else {
                            Optional.empty<Transaction>()
                        }
                    }
            }
    }

    // Returns the most recent transaction whose paid date lies before now.
    fun getLatestTransactionSync(trip: Trip): Transaction? {
        val realm = realmInstanceManager.defaultRealmInstance
        val results = realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
            .findAll()
        // The result is a detached copy, so it stays usable after the instance is closed.
        val latestTransaction = results.firstOrNull { it.datePaid.before(Date()) }
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        return latestTransaction
    }

    /**
     * The sublist is a view over the live results. For example, 3 results with limit 5 give
     * subList(0, 3), and limit 0 gives an empty list.
     */
    fun getLatestTransactions(
        trip: Trip,
        limit: Int
    ): Flowable<List<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        return realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .findAllAsync()
            .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
            .map { it.subList(0, Math.min(it.size, limit)) }
    }

    /**
     * This covers every trip and keeps one detached transaction per distinct notes text.
     */
    fun getLatestTransactionsSync(): List<Transaction> {
        val realm = realmInstanceManager.defaultRealmInstance
        val transactions = realm.copyFromRealm(
            realm.where(Transaction::class.java)
                .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
                .distinct("notes")
                .findAll()
        )
        realm.close()
        return transactions
    }

    /**
     * The dotted field follows the category link, so only transactions whose linked category has
     * this uid match.
     */
    fun getTransactionsForCategory(
        trip: Trip,
        categoryId: String,
        timespan: Timespan
    ): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        val whereQuery = realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .equalTo("category.uid", categoryId)
        return whereQuery.inTimespan(timespan)
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    /**
     * This count spans all trips.
     */
    fun getTransactionCountForCategory(categoryId: String): Long {
        val transactionCount: Long
        val realm = realmInstanceManager.defaultRealmInstance
        transactionCount = realm.where(Transaction::class.java)
            .equalTo("category.uid", categoryId)
            .count()
        realm.close()
        return transactionCount
    }

    fun getTransactionCountForPaymentMethod(uid: String): Long {
        val transactionCount: Long
        val realm = realmInstanceManager.defaultRealmInstance
        transactionCount = realm.where(Transaction::class.java)
            .equalTo("paymentMethod.uid", uid)
            .count()
        realm.close()
        return transactionCount
    }

    fun getTransactionsForCountry(
        trip: Trip,
        countryCode: String,
        timespan: Timespan
    ): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        val whereQuery = realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .equalTo("country.code", countryCode)
        return whereQuery.inTimespan(timespan)
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    fun getTransactionCountForUser(userId: String): Long {
        val realm = realmInstanceManager.defaultRealmInstance
        val transactionCount = realm.where(Transaction::class.java)
            .equalTo("traveler.userId", userId)
            .count()
        realm.close()
        return transactionCount
    }

    fun getTransactionsForUser(
        trip: Trip,
        userId: String,
        timespan: Timespan
    ): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        val whereQuery = realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .equalTo("traveler.userId", userId)
        return whereQuery.inTimespan(timespan)
            .findAllAsync()
            .sort(
                "yearMonthDayPaid",
                Sort.DESCENDING,
                "dateCreated",
                Sort.DESCENDING
            )
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    fun getTransactionsForPaymentMethod(
        trip: Trip,
        paymentMethodId: String,
        timespan: Timespan
    ): Flowable<RealmResults<Transaction>> {
        val realm = realmInstanceManager.defaultRealmInstance
        val whereQuery = realm.where(Transaction::class.java)
            .equalTo("tripId", trip.uid)
            .equalTo("paymentMethod.uid", paymentMethodId)
        return whereQuery.inTimespan(timespan)
            .findAllAsync()
            .sort("yearMonthDayPaid", Sort.DESCENDING, "dateCreated", Sort.DESCENDING)
            .asFlowable()
            .filter { it.isLoaded }
            .doFinally { realm.close() }
    }

    /**
     * The deletion runs asynchronously, and both callbacks only close the instance, so failures
     * are not logged.
     */
    fun deleteAllByTrip(tripId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransactionAsync(Realm.Transaction { realm ->
            val transactions = realm.where(Transaction::class.java)
                .equalTo("tripId", tripId)
                .findAll()
            transactions.deleteAllFromRealm()
        }, Realm.Transaction.OnSuccess {
            realm.close()
        }, Realm.Transaction.OnError {
            realm.close()
        })
    }

    @Throws(InterruptedException::class)
    fun deleteAllByTripWithoutSync(tripId: String) {
        val transactions = getTransactionsSync(tripId)
        // A transaction with a null uid makes this throw before anything is registered.
        val transactionIds = transactions.map { it.uid!! }
        databaseObserver.apiDeletions.addAllBlocking(transactionIds)
        deleteAllByTrip(tripId)
    }
}

/**
 * Unless allTime is set, the query is grouped as one equality check per day joined by or. For
 * example, days A and B give (yearMonthDayPaid = A or yearMonthDayPaid = B or false).
 */
fun RealmQuery<Transaction>.inTimespan(timespan: Timespan): RealmQuery<Transaction> {
    if (timespan.allTime) {
        return this
    }
    return timespan.startDate.daysBetween(timespan.endDate)
        .let { days ->
            var query = this
                .beginGroup()
            for (day: Date in days) {
                // The stored yearMonthDayPaid strings must use the same format as
                // DateUtils.getDateStringYearMonthDay, or no day will match.
                query = query.equalTo("yearMonthDayPaid", DateUtils.getDateStringYearMonthDay(day))
                    .or()
            }
            // alwaysFalse() closes the trailing or()
            if (days.isNotEmpty()) query.alwaysFalse().endGroup() else query.endGroup()
        }
}
