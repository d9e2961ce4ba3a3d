// Stands in for io.realm.RealmObject of Realm (its native library runs only on devices): the base of
// the models; a managed object is the stored instance itself.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Set when the store deletes this object. */
    transient boolean deleted;

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Store store = Store.of(object);
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        store.checkInTransaction();
        store.delete(Collections.singletonList(object));
    }

    /** Unmanaged objects are valid; managed ones until they are deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject && ((RealmObject) object).deleted);
    }
}
