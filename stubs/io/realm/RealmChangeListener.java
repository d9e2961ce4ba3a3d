// Stands in for io.realm.RealmChangeListener of Realm (its native library runs only on devices).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
