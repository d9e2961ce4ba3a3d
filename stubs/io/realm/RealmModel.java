// Stands in for io.realm.RealmModel of Realm (its native library runs only on devices): the marker of
// classes the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
