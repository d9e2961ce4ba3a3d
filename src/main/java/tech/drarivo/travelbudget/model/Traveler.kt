/*
 * Stores a traveler as a Realm object keyed by userId, with an indexed uid and optional email and
 * user name. Constructor parameters only seed the mutable properties, and their defaults give
 * Realm a no-argument constructor.
 */
package tech.drarivo.travelbudget.model

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class Traveler(

        userId: String? = null,
        uid: String? = null,
        email: String? = null,
        userName: String? = null

) : RealmObject() {

    companion object {
        const val FIELD_USER_ID = "userId"
        const val FIELD_UID = "uid"
    }

    @PrimaryKey
    var userId: String? = userId

    @Index
    @Required
    var uid: String? = uid

    var email: String? = email

    var userName: String? = userName

    // uid is not part of equality
    override fun equals(other: Any?): Boolean {
        // Compares userId, email and userName only.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Traveler

        if (userId != other.userId) return false
        if (email != other.email) return false
        if (userName != other.userName) return false

        return true
    }

    /**
     * Hashes the same three fields equals compares, so travelers differing only in uid hash alike.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        return result
    }

}
