package tech.drarivo.travelbudget.sync

import io.realm.RealmModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.reactive.asFlow
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Observe the Realm for changes for a model with the class [clazz].
 */
internal fun CoroutineScope.observeClass(
  observer: DatabaseObserver,
  clazz: Class<out RealmModel>,
  typeName: String
) {
  observer.realmInstanceManager.defaultRealmInstance.let { realm ->
    val counter = Ref.IntRef()

    // Set up a channel to get subscriptions to changes
    val changeSubscriptionChannel = Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>()
    // Both this channel and the ticker are stored on the observer, so they stay reachable after
    // this function returns.
    observer.snapshotPairChannels.add(changeSubscriptionChannel)

    // Set up a channel that is notified each time the database changes. And take a snapshot
    val snapshotChannel = Channel<List<DatabaseObject>>()

    // We get a distinct value each time the class changes (called a tick).
    val ticker =
      realm.where(clazz).findAll().asFlowable().unsubscribeOn(observer.uiScheduler).asFlow().produceIn(this)
    observer.realmTickerChannels.add(ticker)

    // Read the tick and take a snapshot. Send this into the snapshotChannel.
    GlobalScope.launch(Dispatchers.IO) {
      // The three stages hand data over through unbuffered channels, so each one suspends until
      // the next stage receives.
      pumpRealmTicks(observer, ticker, snapshotChannel)
    }
    // Pair up consecutive snapshots that differ.
    GlobalScope.launch(Dispatchers.IO) {
      observeSnapshots(snapshotChannel, changeSubscriptionChannel)
    }
    // Pull out pairs of snapshots and find the difference.
    GlobalScope.launch(Dispatchers.IO) {
      observer.observeSnapshotPairs(typeName, changeSubscriptionChannel, counter)
    }
  }
  Timber.d("Sync for $typeName has been stopped")
}
