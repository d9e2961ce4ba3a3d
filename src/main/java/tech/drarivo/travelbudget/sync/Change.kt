/*
 * Records one change as a Realm object keyed by uid, storing its access id, object type and
 * change-type name as plain strings.
 */
package tech.drarivo.travelbudget.sync

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Because every parameter has a default, Realm gets the no-argument constructor it needs.
 */
open class Change(
    uid: String? = null,
    accessId: String? = null,
    objectType: String? = null,
    changeTypeName: String? = null
  ) : RealmObject() {

  @PrimaryKey
  var uid: String? = uid

  var accessId: String? = accessId

  var objectType: String? = objectType

  var changeTypeName: String? = changeTypeName

  /**
   * Parses the stored name with valueOf, so a null name gives null and an unknown name throws
   * IllegalArgumentException.
   */
  val changeType get() = changeTypeName?.let { ChangeType.valueOf(it) }

  companion object {

    const val FIELD_UID = "uid"

  }
}
