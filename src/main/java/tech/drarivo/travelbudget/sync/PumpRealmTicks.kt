package tech.drarivo.travelbudget.sync

import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import tech.drarivo.travelbudget.model.RealmModelWithUid

/**
 * Turns every tick of [ticker] into a snapshot of the valid objects and sends it into [snapshotChannel].
 */
internal suspend fun pumpRealmTicks(
  observer: DatabaseObserver,
  ticker: ReceiveChannel<RealmResults<*>>,
  snapshotChannel: Channel<List<DatabaseObject>>
) {
  ticker.consumeEach { results ->
    val snapshot = results.filter { RealmObject.isValid(it as RealmModelWithUid) }
      .map { (it as RealmModelWithUid).let { model -> DatabaseObject(model.uid!!, model.accessId, model.hashCode()) } }
    snapshotChannel.send(snapshot)
  }
}
