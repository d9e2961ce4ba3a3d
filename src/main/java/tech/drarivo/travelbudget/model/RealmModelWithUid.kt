/*
 * Realm models exposing uid and accessId must also override equals and hashCode.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmModel

interface RealmModelWithUid : RealmModel {
    val uid: String?
    val accessId: String?
    override fun equals(other: Any?): Boolean
    override fun hashCode(): Int
}
