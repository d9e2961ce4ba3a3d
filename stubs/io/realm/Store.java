// Stands in for the storage engine of Realm (its native library runs only on devices): one in-memory
// store per configuration name. Managed objects are the stored instances themselves, kept per class
// and keyed by @PrimaryKey; fields are read and written by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

final class Store {

    /** Called after a commit that changed the given classes and made the given version. */
    interface Listener {
        void changed(Set<Class<?>> classes, long version);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static final Map<Class<?>, Field> PRIMARY_KEYS = new HashMap<>();

    final Object lock = new Object();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new LinkedHashMap<>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Map<Class<?>, Long> fingerprintsAtBegin;
    volatile long version;

    static Store forName(String name) {
        synchronized (STORES) {
            Store store = STORES.get(name);
            if (store == null) {
                store = new Store();
                STORES.put(name, store);
            }
            return store;
        }
    }

    /** The store that manages the object, or null for an unmanaged one. */
    static Store of(Object object) {
        // Realm ties each managed object to the Realm instance and thread that produced it and
        // throws when another thread reads it. Here the stored instance itself is the managed
        // object, shared by every thread, so any thread finds the same store for it and reads are
        // not checked.
        synchronized (STORES) {
            for (Store store : STORES.values()) {
                synchronized (store.lock) {
                    if (store.managed.contains(object)) return store;
                }
            }
        }
        return null;
    }

    // ----- reflection

    /** Persisted fields by name: every instance field of the class and its superclasses below RealmObject. */
    static Map<String, Field> fields(Class<?> type) {
        synchronized (FIELDS) {
            Map<String, Field> fields = FIELDS.get(type);
            if (fields == null) {
                fields = new LinkedHashMap<>();
                for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || fields.containsKey(f.getName())) continue;
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                        if (f.isAnnotationPresent(PrimaryKey.class)) PRIMARY_KEYS.put(type, f);
                    }
                }
                FIELDS.put(type, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> type, String name) {
        Field f = fields(type).get(name);
        if (f == null) throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
        return f;
    }

    static Field primaryKey(Class<?> type) {
        fields(type);
        synchronized (FIELDS) {
            return PRIMARY_KEYS.get(type);
        }
    }

    static Object get(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    // ----- reads

    boolean isManaged(Object object) {
        synchronized (lock) {
            return managed.contains(object);
        }
    }

    List<Object> all(Class<?> type) {
        synchronized (lock) {
            LinkedHashMap<Object, Object> table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
        }
    }

    /** Detached deep copy; objects met twice in the graph are copied once. */
    static Object copyOut(Object object, IdentityHashMap<Object, Object> seen) {
        if (object == null) return null;
        Object copy = seen.get(object);
        if (copy != null) return copy;
        copy = newInstance(object.getClass());
        seen.put(object, copy);
        for (Field f : fields(object.getClass()).values()) {
            set(f, copy, copyValueOut(read(f, object), seen));
        }
        return copy;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copyValueOut(Object value, IdentityHashMap<Object, Object> seen) {
        if (value instanceof RealmModel) return copyOut(value, seen);
        if (value instanceof RealmList) {
            RealmList list = new RealmList();
            for (Object element : (RealmList<?>) value) list.add(copyValueOut(element, seen));
            return list;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    // ----- writes (inside a write transaction)

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Stores the object graph; an object whose primary key is stored updates that stored object. */
    Object upsert(Object object, boolean update, IdentityHashMap<Object, Object> seen) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        synchronized (lock) {
            if (managed.contains(object)) return object;
            Object done = seen.get(object);
            if (done != null) return done;
            Class<?> type = object.getClass();
            Map<String, Field> fields = fields(type);
            Field pk = primaryKey(type);
            LinkedHashMap<Object, Object> table = tables.get(type);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(type, table);
            }
            Object key = pk == null ? new Object() : read(pk, object);
            Object target = pk == null ? null : table.get(key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            boolean created = target == null;
            if (created) target = newInstance(type);
            seen.put(object, target);
            for (Field f : fields.values()) {
                Object value = manage(read(f, object), read(f, target), seen);
                // As in Realm, a managed object's list field is never null: null stores an empty list.
                if (value == null && RealmList.class.isAssignableFrom(f.getType())) value = new RealmList<>();
                set(f, target, value);
            }
            if (created) {
                table.put(key, target);
                managed.add(target);
            }
            return target;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object manage(Object value, Object old, IdentityHashMap<Object, Object> seen) {
        if (value instanceof RealmModel) return upsert(value, true, seen);
        if (value instanceof RealmList) {
            List elements = new ArrayList();
            for (Object element : (RealmList<?>) value) elements.add(element instanceof RealmModel ? upsert(element, true, seen) : element);
            RealmList list = old instanceof RealmList ? (RealmList) old : new RealmList();
            list.clear();
            list.addAll(elements);
            return list;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    /** Removes stored objects and every link to them. */
    void delete(Iterable<?> objects) {
        synchronized (lock) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object object : objects) {
                if (!managed.remove(object)) {
                    throw new IllegalArgumentException("Only valid managed objects can be deleted.");
                }
                gone.add(object);
                Field pk = primaryKey(object.getClass());
                LinkedHashMap<Object, Object> table = tables.get(object.getClass());
                if (pk != null && table.get(read(pk, object)) == object) table.remove(read(pk, object));
                else table.values().removeIf(o -> o == object);
                if (object instanceof RealmObject) ((RealmObject) object).deleted = true;
            }
            for (Object other : managed) {
                for (Field f : fields(other.getClass()).values()) {
                    Object value = read(f, other);
                    if (value instanceof RealmModel && gone.contains(value)) set(f, other, null);
                    else if (value instanceof RealmList) ((RealmList<?>) value).removeIf(gone::contains);
                }
            }
        }
    }

    void deleteAll() {
        synchronized (lock) {
            for (Object object : managed) {
                if (object instanceof RealmObject) ((RealmObject) object).deleted = true;
            }
            managed.clear();
            tables.clear();
        }
    }

    // ----- transactions

    void begin() {
        writeLock.lock();
        if (writeLock.getHoldCount() > 1) {
            writeLock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        fingerprintsAtBegin = fingerprints();
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void commit() {
        checkInTransaction();
        Set<Class<?>> changed = new HashSet<>();
        long committed;
        try {
            adoptUnmanagedLinks();
            Map<Class<?>, Long> now = fingerprints();
            Set<Class<?>> types = new HashSet<>(now.keySet());
            types.addAll(fingerprintsAtBegin.keySet());
            for (Class<?> type : types) {
                if (!now.getOrDefault(type, 0L).equals(fingerprintsAtBegin.getOrDefault(type, 0L))) changed.add(type);
            }
            if (!changed.isEmpty()) version++;
            committed = version;
        } finally {
            fingerprintsAtBegin = null;
            writeLock.unlock();
        }
        if (!changed.isEmpty()) {
            for (Listener listener : listeners) listener.changed(changed, committed);
        }
    }

    /**
     * Unlike Realm, whose cancelTransaction discards every change made since the transaction
     * began, this only releases the write lock. Objects stored, updated or deleted during the
     * transaction stay as they are, the version is not raised, and no listener hears of them.
     */
    void cancel() {
        checkInTransaction();
        fingerprintsAtBegin = null;
        writeLock.unlock();
    }

    /** Unmanaged objects set on managed ones during the transaction are stored, as Realm does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void adoptUnmanagedLinks() {
        synchronized (lock) {
            IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
            for (Object object : new ArrayList<>(managed)) {
                for (Field f : fields(object.getClass()).values()) {
                    Object value = read(f, object);
                    if (value instanceof RealmModel && !managed.contains(value)) {
                        set(f, object, upsert(value, true, seen));
                    } else if (value instanceof RealmList) {
                        RealmList list = (RealmList) value;
                        for (int i = 0; i < list.size(); i++) {
                            Object element = list.get(i);
                            if (element instanceof RealmModel && !managed.contains(element)) list.set(i, upsert(element, true, seen));
                        }
                    }
                }
            }
        }
    }

    /** One hash per class over its stored objects and their field values (links by identity). */
    private Map<Class<?>, Long> fingerprints() {
        synchronized (lock) {
            Map<Class<?>, Long> result = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> table : tables.entrySet()) {
                long h = 1;
                for (Object object : table.getValue().values()) {
                    h = 31 * h + System.identityHashCode(object);
                    for (Field f : fields(object.getClass()).values()) h = 31 * h + valueHash(read(f, object));
                }
                result.put(table.getKey(), h);
            }
            return result;
        }
    }

    private static long valueHash(Object value) {
        if (value == null) return 0;
        if (value instanceof RealmModel) return System.identityHashCode(value);
        if (value instanceof RealmList) {
            long h = 7;
            for (Object element : (RealmList<?>) value) h = 31 * h + valueHash(element);
            return h;
        }
        return value.hashCode();
    }

    // ----- notifications

    /** Registers a listener that runs on a later message of the registering thread's Looper when it has one. */
    Listener addListener(Listener listener) {
        Looper looper = Looper.myLooper();
        // Realm refuses to add a change listener on a thread without a Looper and throws
        // IllegalStateException. This stub accepts it and runs the listener directly on the
        // committing thread, once commit has released the write lock. With a Looper, each commit
        // posts through a new Handler, so the listener runs on a later message of the registering
        // thread.
        Listener delivered = looper == null ? listener : (classes, version) -> new Handler(looper).post(() -> listener.changed(classes, version));
        listeners.add(delivered);
        return delivered;
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The class and the classes it links to, whose changes concern results of the class. */
    static Set<Class<?>> watched(Class<?> type) {
        Set<Class<?>> watched = new HashSet<>();
        watched.add(type);
        for (Field f : fields(type).values()) {
            if (RealmModel.class.isAssignableFrom(f.getType())) watched.add(f.getType());
            if (f.getGenericType() instanceof java.lang.reflect.ParameterizedType && RealmList.class.isAssignableFrom(f.getType())) {
                java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (arg instanceof Class) watched.add((Class<?>) arg);
            }
        }
        return watched;
    }
}
