// Stands in for io.realm.DynamicRealm of Realm (its native library runs only on devices): the
// string-keyed view a migration works on, here a schema and its objects held in memory.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmObjectSchema objectSchema = schema.get(className);
        if (objectSchema == null) throw new IllegalArgumentException("Class not found in schema: " + className);
        DynamicRealmObject object = new DynamicRealmObject(className);
        if (objectSchema.primaryKey != null) object.set(objectSchema.primaryKey, primaryKeyValue);
        objectSchema.objects.add(object);
        return object;
    }
}
