package tech.drarivo.travelbudget.sync

import io.reactivex.Scheduler
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.RealmModelWithUid
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.realm.RealmInstanceManager

/**
 * This class will observe the default Realm for changes.
 */
@Singleton
class DatabaseObserver @Inject constructor(internal val analytics: Analytics,
                                           internal val realmInstanceManager: RealmInstanceManager,
                                           @UiScheduler internal val uiScheduler: Scheduler) {

    /**
     * Channels carrying pairs of differing snapshots of a class
     */
    internal val snapshotPairChannels: MutableList<Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>> = mutableListOf()
    /**
     * The tickers holding the notifications we get from Realm of changes.
     */
    internal val realmTickerChannels: MutableList<ReceiveChannel<*>> = mutableListOf()
    /**
     * The observing coroutines, each with the coroutines it launched.
     */
    internal val observeJobs: MutableList<Job> = mutableListOf()

    val apiChanges = ThreadConfinedList<Int>("ApiContext")
    val apiDeletions = ThreadConfinedList<String>("ApiContext")

    private fun readAllFromRealmAsync(clazz: Class<out RealmModelWithUid>): Deferred<List<DatabaseObject>> = GlobalScope.async {
        // get realm instance
        val realm = realmInstanceManager.defaultRealmInstance
        // Refresh so this instance sees the latest committed writes before reading.
        realm.refresh()
        // find all valid results
        val query = realm.where(clazz)
        val objects = query.findAll()
        // Deleted objects are skipped, and a null uid throws here.
        val list = objects.filter { RealmObject.isValid(it) }
            .map { model -> DatabaseObject(model.uid!!, model.accessId, model.hashCode()) }
        // close realm instance
        realm.close()
        // return list
        return@async list
    }

    /**
     * Starts observing all of the different models
     */
    fun observeAll(): Unit {
        observe(Transaction::class.java, "transaction")
        observe(Trip::class.java, "trip")
        observe(User::class.java, "user")
    }

    fun observe(clazz: Class<out RealmModelWithUid>, typeName: String): Job {
        // Realm change listeners and findAllAsync need a Looper thread, so this runs on the main
        // dispatcher.
        return GlobalScope.launch(Dispatchers.Main) {
            // ticks with the observed results whenever the realm changes
            val realm = realmInstanceManager.defaultRealmInstance
            val observedResults: RealmResults<out RealmModelWithUid> = realm.where(clazz).findAllAsync()
            val realmTickerChannel = Channel<RealmResults<out RealmModelWithUid>>(Channel.CONFLATED)
            // Any change in this Realm offers a tick, and the conflated channel merges a burst of
            // ticks into one, so trySend never fails in the listener.
            val changeListener = RealmChangeListener<Realm> { realmTickerChannel.trySend(observedResults) }
            realm.addChangeListener(changeListener)
            // removes the listener and closes this Realm instance when observing ends
            launch {
                try {
                    awaitCancellation()
                } finally {
                    realm.removeChangeListener(changeListener)
                    realm.close()
                }
            }
            realmTickerChannels.add(realmTickerChannel)
            // receives a fresh snapshot for every tick
            val snapshotChannel = Channel<List<DatabaseObject>>(Channel.CONFLATED)
            launch {
                try {
                    // subscribe to the RealmResults ticker channel
                    for (results in realmTickerChannel) {
                        // query realm for objects on background thread
                        val snapshot = readAllFromRealmAsync(clazz).await()
                        // put the snapshot in the channel
                        snapshotChannel.send(snapshot)
                    }
                    // cancel the ticker channel
                    realmTickerChannel.cancel()
                } catch (e: Throwable) {
                    // cancel the ticker channel with an error
                    realmTickerChannel.cancel(CancellationException("Observing failed", e))
                    // Rethrow so the enclosing observe job fails too.
                    throw e
                }
            }
            // pairs each snapshot with the previous one
            val snapshotPairChannel = Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>(Channel.UNLIMITED)
            snapshotPairChannels.add(snapshotPairChannel)
            // records the differences of each pair as changes to sync
            launch { observeSnapshotPairs(typeName, snapshotPairChannel, Ref.IntRef()) }
            // The first pair starts from an empty list, so every object present at start arrives
            // as if newly added.
            var previousSnapshot = emptyList<DatabaseObject>()
            for (snapshot in snapshotChannel) {
                // The pair channel keeps every pair, so a slow reader still sees each difference.
                snapshotPairChannel.send(Pair(previousSnapshot, snapshot))
                previousSnapshot = snapshot
            }
        }.also { observeJobs.add(it) }
    }

    /**
     * Starts observing the objects of [clazz] in the default Realm.
     */
    internal fun observe(clazz: Class<out RealmModel>) {
        val typeName = clazz.simpleName
        // GlobalScope ties this coroutine to no lifecycle, and observeClass runs as an extension on
        // its scope.
        GlobalScope.launch {
            observeClass(this@DatabaseObserver, clazz, typeName)
        }
    }

    /**
     * Stops observing all models and closes their channels.
     */
    fun stopObservingAll() {
        // cancel the observing coroutines first, so none sends into a channel closed below
        observeJobs.forEach { it.cancel() }
        observeJobs.clear()
        // cancel all realm ticker channels
        realmTickerChannels.forEach { it.cancel() }
        realmTickerChannels.clear()
        // close all snapshot pair channels
        snapshotPairChannels.forEach { it.close() }
        snapshotPairChannels.clear()
    }

}

/**
 * The objects of this list whose uid is not found in [other].
 */
operator fun List<DatabaseObject>.minus(other: List<DatabaseObject>): List<DatabaseObject> =
  filter { item -> other.find { it.uid == item.uid } == null }

/**
 * The objects of this list that have an object with the same uid in [other]
 * for which [predicate] holds.
 */
fun List<DatabaseObject>.intersection(
  other: List<DatabaseObject>,
  predicate: (DatabaseObject, DatabaseObject) -> Boolean
): List<DatabaseObject> = filter { item ->
  val match = other.find { it.uid == item.uid }
  // A missing match excludes the item, so predicate only sees pairs that share a uid. For example,
  // this [a, b] and other [b, c] test only b.
  match != null && predicate(item, match)
}
