/*
 * Reports two database objects as changed when their stored hash codes differ.
 */
package tech.drarivo.travelbudget.sync

internal object DatabaseObjectHashChanged : (DatabaseObject, DatabaseObject) -> Boolean {
  override fun invoke(old: DatabaseObject, new: DatabaseObject): Boolean {
    return old.hashCode != new.hashCode
  }
}
