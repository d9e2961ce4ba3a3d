// Stands in for the Kotlin extensions of Realm (io.realm.kotlin; its native library runs only on
// devices).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

fun RealmModel.deleteFromRealm() {
    RealmObject.deleteFromRealm(this)
}
