// Stands in for io.realm.Case of Realm (its native library runs only on devices).
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
