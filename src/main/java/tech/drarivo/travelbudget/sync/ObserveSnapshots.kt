/*
 * Pairs each snapshot with the one before it and forwards only the pairs whose lists differ, until
 * the snapshot channel closes.
 */
package tech.drarivo.travelbudget.sync

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

internal suspend fun observeSnapshots(
  snapshotChannel: Channel<List<DatabaseObject>>,
  snapshotPairChannel: Channel<Pair<List<DatabaseObject>, List<DatabaseObject>>>
) {
  // The first snapshot only sets the baseline and is never sent alone. If the channel is already
  // closed, receive throws here.
  var old: List<DatabaseObject> = snapshotChannel.receive()
  snapshotChannel.consumeEach { value ->
    if (old != value) {
      snapshotPairChannel.send(Pair(old, value))
    }
    old = value
  }
}
