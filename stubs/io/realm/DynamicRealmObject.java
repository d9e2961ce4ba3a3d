// Stands in for io.realm.DynamicRealmObject of Realm (its native library runs only on devices): an
// object whose fields are read and written by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {

    private final String className;
    private final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject(String className) {
        this.className = className;
    }

    public void set(String fieldName, Object value) {
        values.put(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        values.put(fieldName, value);
    }

    public void setList(String fieldName, RealmList<DynamicRealmObject> list) {
        values.put(fieldName, list);
    }

    public boolean getBoolean(String fieldName) {
        Object value = values.get(fieldName);
        if (!(value instanceof Boolean)) throw new IllegalArgumentException("Field '" + fieldName + "' is not a set boolean in " + className);
        return (Boolean) value;
    }
}
