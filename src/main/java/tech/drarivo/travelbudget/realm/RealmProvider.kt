/*
 * Offers a synchronized, deprecated accessor that ignores its url argument and always returns the
 * default Realm instance.
 */
package tech.drarivo.travelbudget.realm

import io.realm.Realm

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RealmProvider @Inject constructor() {

    @Deprecated("Use Realm.getDefaultInstance() instead", ReplaceWith("Realm.getDefaultInstance()", "io.realm.Realm"))
    @Synchronized
    fun getRealmInstance(url: String?): Realm = Realm.getDefaultInstance()

}
