/*
 * Builds a label for a database object: hash code, a dash, then uid.
 */
package tech.drarivo.travelbudget.sync

internal object DatabaseObjectLabel : (DatabaseObject) -> String {
  override fun invoke(item: DatabaseObject): String {
    return "${item.hashCode} - ${item.uid}"
  }
}
