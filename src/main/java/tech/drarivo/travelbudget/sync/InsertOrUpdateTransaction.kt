/*
 * A Realm transaction that inserts or updates all held change objects in one write.
 */
package tech.drarivo.travelbudget.sync

import io.realm.Realm

internal class InsertOrUpdateTransaction(private val changeObjects: List<Change>) :
  Realm.Transaction {
  override fun execute(realm: Realm) {
    realm.insertOrUpdate(changeObjects)
  }
}
