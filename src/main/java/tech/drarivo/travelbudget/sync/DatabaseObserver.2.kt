package tech.drarivo.travelbudget.sync

import io.reactivex.Scheduler
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.Main
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import tech.drarivo.travelbudget.analytics.Analytics
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.model.RealmModelWithUid
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.model.User
import tech.drarivo.travelbudget.realm.RealmInstanceManager

@Singleton
class DatabaseObserver @Inject constructor(private val analytics: Analytics,
                                           private val realmInstanceManager: RealmInstanceManager,
                                           @UiScheduler private val uiScheduler: Scheduler) {

    private val snapshotPairChannels: MutableList<Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>> = mutableListOf()
    private val realmTickerChannels: MutableList<ReceiveChannel<RealmResults<out RealmModelWithUid>>> = mutableListOf()

    val apiChanges = ThreadConfinedList<Int>("ApiContext")
    val apiDeletions = ThreadConfinedList<String>("ApiContext")

    private fun readAllFromRealmAsync(clazz: Class<out RealmModelWithUid>): Deferred<List<DatabaseObject>> = GlobalScope.async {
        // get realm instance
        val realm = realmInstanceManager.getDefaultRealmInstance()
        // Refresh so this instance sees the latest committed writes before reading.
        realm.refresh()
        // find all valid results
        val results = realm.where(clazz)
        val objects = results.findAll()
        // Deleted objects are skipped, and a null uid throws here.
        val list = objects.filter { RealmObject.isValid(it) }
            .map { obj -> DatabaseObject(obj.uid!!, obj.accessId, obj.hashCode()) }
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
            val realm = realmInstanceManager.getDefaultRealmInstance()
            val observedResults: RealmResults<out RealmModelWithUid> = realm.where(clazz).findAllAsync()
            val realmTickerChannel = Channel<RealmResults<out RealmModelWithUid>>(Channel.CONFLATED)
            // Any change in this Realm offers a tick, and the conflated channel merges a burst of
            // ticks into one, so offer never suspends the listener.
            realm.addChangeListener { realmTickerChannel.offer(observedResults) }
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
                    realmTickerChannel.cancel(e)
                    // Rethrow so the enclosing observe job fails too.
                    throw e
                }
            }
            // pairs each snapshot with the previous one
            val snapshotPairChannel = Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>(Channel.CONFLATED)
            snapshotPairChannels.add(snapshotPairChannel)
            // The first pair starts from an empty list, so every object present at start arrives
            // as if newly added.
            var previousSnapshot = emptyList<DatabaseObject>()
            for (snapshot in snapshotChannel) {
                // The conflated pair channel keeps only the newest pair, while previousSnapshot
                // advances on every send, so a slow reader can get a pair whose first list is not
                // the second list it saw before.
                snapshotPairChannel.send(Pair(previousSnapshot, snapshot))
                previousSnapshot = snapshot
            }
        }
    }

    /**
     * Stops observing all models and closes their channels.
     */
    fun stopObservingAll() {
        // cancel all realm ticker channels
        realmTickerChannels.forEach { it.cancel() }
        realmTickerChannels.clear()
        // close all snapshot pair channels
        snapshotPairChannels.forEach { it.close() }
        snapshotPairChannels.clear()
    }

}
