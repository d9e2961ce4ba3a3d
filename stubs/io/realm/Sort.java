// Stands in for io.realm.Sort of Realm (its native library runs only on devices).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
