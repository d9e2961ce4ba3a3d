/*
 * Supplies the default Realm through a property that calls Realm.getDefaultInstance() on every
 * read. It also defines SavedRealm, which pairs a Realm with a stack trace.
 */
package tech.drarivo.travelbudget.realm

import io.realm.Realm

import java.util.Arrays

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RealmInstanceManager @Inject constructor() {

    val defaultRealmInstance: Realm get() = Realm.getDefaultInstance()

    data class SavedRealm(
            val stackTrace: Array<StackTraceElement>,
            val realm: Realm
    ) {
        // Compares the stack trace by content rather than by array reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SavedRealm

            // Arrays.equals compares the traces element by element, so two separately captured
            // traces with the same frames count as equal. hashCode uses Arrays.hashCode to stay
            // consistent with this.
            if (!Arrays.equals(stackTrace, other.stackTrace)) return false
            return realm == other.realm
        }

        override fun hashCode(): Int {
            return Arrays.hashCode(stackTrace) * 31 + realm.hashCode()
        }
    }
}
