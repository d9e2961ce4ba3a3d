package tech.drarivo.travelbudget.sync

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.realm.RealmModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.ConnectivityManager
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.model.RealmModelWithUid
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.realm.RealmInstanceManager
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.TripRepository
import tech.drarivo.travelbudget.repositories.UserRepository
import tech.drarivo.travelbudget.sync.startSync as runSyncLoop

/**
 * Keeps the local database and the sync server in step: pushes the recorded [Change]s, pulls the
 * server's updates and writes them into the database.
 */
@Singleton
class SyncService @Inject constructor(
        internal val syncApiService: SyncApiService,
        internal val realmInstanceManager: RealmInstanceManager,
        internal val tripRepository: TripRepository,
        internal val transactionRepository: TransactionRepository,
        internal val userRepository: UserRepository,
        internal val databaseObserver: DatabaseObserver,
        internal val connectivityManager: ConnectivityManager,
        internal val analytics: Analytics,
        @IoScheduler internal val ioScheduler: Scheduler,
        internal val preferences: Preferences
) {
    private var syncJob: Job? = null

    /**
     * Starts pushing the recorded changes of [userId] in the background; a running loop is replaced.
     */
    fun startSync(userId: String) {
        syncJob?.cancel()
        syncJob = GlobalScope.launch(Dispatchers.IO) { runSyncLoop(userId) }
    }

    /**
     * Stops the loop of [startSync]; the next sign-up or log-in starts a new one.
     */
    fun stopSync() {
        syncJob?.cancel()
    }

    /**
     * Pulls every update of [userId] from the server and writes it into the database.
     */
    fun getFullSyncFromApi(userId: String): Completable = getSyncFromApi(userId, 0L)

    /**
     * Pulls the updates newer than [lastSyncTimestamp] (all of them when null) and writes them
     * into the database.
     */
    fun getSyncFromApi(userId: String, lastSyncTimestamp: Long?): Completable =
            syncApiService.sendChangeSetEmitErrors(userId, lastSyncTimestamp ?: 0L, mutableListOf())
                    .flatMapCompletable { response ->
                        Completable.fromAction {
                            syncAllWithDb(response)
                            preferences.setLastSyncTimestamp(response.syncTimestamp)
                        }
                    }

    /**
     * Sends the hashes of the local transactions, trips and users for the server to compare.
     */
    fun checkSyncIntegrity(userId: String): Single<Response<SyncIntegrityResponse>> =
            IntegrityRequestMapper(this).apply(0)
                    .flatMap { syncApiService.getSyncIntegrity(userId, preferences.getLastSyncTimestamp() ?: 0L, it) }

    /**
     * Replaces the recorded changes by a write of every transaction, trip and user, so the next
     * push sends the whole database.
     */
    fun clearAndMarkAllForSync() {
        val realm = realmInstanceManager.defaultRealmInstance
        realm.executeTransaction { realmTransaction ->
            realmTransaction.where(Change::class.java).findAll().deleteAllFromRealm()
            val changes = SYNCED_CLASSES.flatMap { (typeName, clazz) ->
                realmTransaction.where(clazz).findAll().map {
                    Change((it as RealmModelWithUid).uid, it.accessId, typeName, ChangeType.WRITE.name)
                }
            }
            realmTransaction.insertOrUpdate(changes)
        }
        realm.close()
    }

    fun clearAndMarkAllForSyncAsync(): Deferred<Unit> = GlobalScope.async { clearAndMarkAllForSync() }

    /**
     * The recorded changes, detached from Realm.
     */
    fun getChanges(): List<Change> = ChangesLoader(this).apply(0L)

    /**
     * Turns the changes into the updates the server takes: a write carries the object as stored
     * now, a delete (or a write whose object is gone) only its uid.
     */
    fun List<Change>.toUpdates(): Deferred<MutableList<Any>> = GlobalScope.async {
        val realm = realmInstanceManager.defaultRealmInstance
        val updates = map { change ->
            val clazz = SYNCED_CLASSES.getValue(change.objectType!!)
            val stored = if (change.changeType == ChangeType.WRITE) {
                realm.where(clazz).equalTo("uid", change.uid).findFirst()
            } else null
            if (stored != null) {
                Update(change.uid!!, realm.copyFromRealm(stored), change.accessId, change.objectType!!, UPDATE_TYPE_WRITE, null)
            } else {
                Update(change.uid!!, null, change.accessId, change.objectType!!, UPDATE_TYPE_DELETE, null)
            }
        }
        realm.close()
        updates.toMutableList<Any>()
    }

    /**
     * Sends the access ids of the local trips that the server has not been sent yet.
     */
    suspend fun sendAccessIdsIfNecessary(userId: String) {
        val realm = realmInstanceManager.defaultRealmInstance
        val accessIds = realm.where(Trip::class.java).findAll().mapNotNull { it.accessId }.toSet()
        realm.close()
        val syncedAccessIds = preferences.getSyncedAccessIds()
        val newAccessIds = accessIds - syncedAccessIds
        if (newAccessIds.isNotEmpty()) {
            val response = syncApiService.sendAccessIdsDeferred(userId, newAccessIds.toMutableList()).await()
            if (response.isSuccessful) {
                preferences.setSyncedAccessIds(syncedAccessIds + newAccessIds)
            }
        }
    }

    /**
     * Writes the server's updates into the database in one transaction.
     */
    fun syncAllWithDb(syncResponse: SyncResponse) {
        val resultMap = syncResponse.resultMap
        val realm = realmInstanceManager.defaultRealmInstance
        try {
            realm.executeTransaction { realmTransaction ->
                runBlocking {
                    syncTripUpdates(resultMap.trip ?: emptyList(), realmTransaction, Trip.FIELD_UID)
                    syncUserUpdates(resultMap.user ?: emptyList(), realmTransaction, "uid")
                    syncWithDb(resultMap.transaction ?: emptyList(), realmTransaction, Transaction.FIELD_UID)
                }
            }
        } finally {
            realm.close()
        }
    }

    fun syncAllWithDbAsync(syncResponse: SyncResponse): Deferred<Unit> = GlobalScope.async { syncAllWithDb(syncResponse) }

    fun deleteFromDatabaseAsync(changes: List<Change>): Deferred<Unit> =
            GlobalScope.async { deleteChangesFromDatabase(this@SyncService, changes) }

    companion object {
        /**
         * The synced model classes by the type name the server uses.
         */
        private val SYNCED_CLASSES: Map<String, Class<out RealmModel>> = mapOf(
                "transaction" to Transaction::class.java,
                "trip" to Trip::class.java,
                "user" to User::class.java
        )
    }
}

/**
 * Whether two polls hold the same changes. Change has no equals of its own, so only the very same
 * loaded objects count as equal: a change recorded again after a sync is always sent again.
 */
internal fun isSameChanges(old: List<Change>, new: List<Change>): Boolean = old == new
