// Stands in for io.realm.RealmMigration of Realm (its native library runs only on devices).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
