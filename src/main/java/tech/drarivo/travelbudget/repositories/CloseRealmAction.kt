/*
 * RxJava Action that closes the Realm instance it was given when run.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Action
import io.realm.Realm

internal class CloseRealmAction(private val realm: Realm) : Action {
    override fun run() = realm.close()
}
