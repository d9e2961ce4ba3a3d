/*
 * Names the two kinds of change that a Change can record.
 */
package tech.drarivo.travelbudget.sync

enum class ChangeType {
  DELETE, WRITE
}
