/*
 * RxJava action that closes the given realm when run.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Action
import io.realm.Realm

class RealmCloser(
        private val realm: Realm
) : Action {
    override fun run() {
        realm.close()
    }
}
