package tech.drarivo.travelbudget.sync

import io.reactivex.Scheduler
import io.realm.RealmModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * This class will observe the default Realm for changes.
 */
class DatabaseObserver (internal val realmInstanceManager: RealmInstanceManager, internal val uiScheduler: Scheduler) {

  /**
   * The tickers holding the notifications we get from Realm of changes.
   */
  internal val realmTickerChannels = mutableListOf<ReceiveChannel<*>>()

  /**
   * Channels carrying pairs of differing snapshots of a class
   */
  internal val snapshotPairChannels = mutableListOf<Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>>()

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
}

/**
 * The objects of this list whose uid is not found in [other].
 */
fun List<DatabaseObject>.minus(other: List<DatabaseObject>): List<DatabaseObject> =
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
