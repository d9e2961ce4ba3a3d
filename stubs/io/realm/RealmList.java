// Stands in for io.realm.RealmList of Realm (its native library runs only on devices): a plain list
// of linked objects; the store copies it when the owner is stored.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
