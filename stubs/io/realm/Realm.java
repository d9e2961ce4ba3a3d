// Stands in for io.realm.Realm of Realm (its native library runs only on devices): an instance is a
// handle on the in-memory store of its configuration; every instance of one configuration shares it.
// As in Realm, a thread has one instance per configuration, counted: each getInstance raises the
// count, each close lowers it, and the last close ends its listeners and live results. On a Looper
// thread the instance refreshes on its looper after each commit: its live results change and their
// listeners run then, together. Async transactions run at once on the calling thread, then call back.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static RealmConfiguration defaultConfiguration;
    /** The open instances of this thread by store name. */
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);

    final Store store;
    final RealmConfiguration configuration;
    private final Map<String, Realm> instances;
    private int references = 1;
    private final List<Store.Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<RealmChangeListener<Realm>, Store.Listener> changeListeners = new HashMap<>();
    private final Set<Class<?>> pending = new HashSet<>();
    private final Store.Listener committed;
    /** The store version that this instance's live results show; refresh advances it. */
    private volatile long version;
    private long announced;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration, Map<String, Realm> instances) {
        this.configuration = configuration;
        this.store = Store.forName(configuration.getRealmFileName());
        this.instances = instances;
        version = announced = store.version;
        committed = store.addListener((classes, committedVersion) -> {
            synchronized (pending) {
                pending.addAll(classes);
                announced = Math.max(announced, committedVersion);
            }
            refresh();
        });
    }

    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
            configuration = defaultConfiguration;
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = INSTANCES.get();
        synchronized (instances) {
            Realm realm = instances.get(configuration.getRealmFileName());
            if (realm != null) {
                realm.references++;
                return realm;
            }
            realm = new Realm(configuration, instances);
            instances.put(configuration.getRealmFileName(), realm);
            return realm;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Lowers the count; the last close ends the listeners and live results. The data stays in the store. */
    public void close() {
        synchronized (instances) {
            if (closed || --references > 0) return;
            closed = true;
            instances.remove(configuration.getRealmFileName(), this);
        }
        store.removeListener(committed);
        listeners.clear();
    }

    long version() {
        return version;
    }

    /** Runs at each refresh that brings a change, with the classes changed. */
    void addListener(Store.Listener listener) {
        listeners.add(listener);
    }

    void removeListener(Store.Listener listener) {
        listeners.remove(listener);
    }

    /** Brings the live results to the commits announced so far, then runs the listeners of what changed. */
    public void refresh() {
        Set<Class<?>> changed;
        synchronized (pending) {
            if (closed || pending.isEmpty()) return;
            changed = new HashSet<>(pending);
            pending.clear();
            version = announced;
        }
        for (Store.Listener listener : listeners) listener.changed(changed, version);
    }

    // ----- transactions

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    /** Ends the transaction; writes already made are kept (the store keeps no undo log). */
    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction at once on a reference of this thread's instance (Realm runs it on a background thread), then calls back. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Realm background = getInstance(configuration);
        try {
            background.executeTransaction(transaction);
        } catch (RuntimeException e) {
            if (onError == null) throw new RuntimeException("Async transaction failed", e);
            onError.onError(e);
            return;
        } finally {
            background.close();
        }
        if (onSuccess != null) onSuccess.onSuccess();
    }

    // ----- writes

    @SuppressWarnings("unchecked")
    private <E> E store(E object, boolean update) {
        store.checkInTransaction();
        return (E) store.upsert(object, update, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) stored.add(store(object, true));
        return stored;
    }

    public void insertOrUpdate(RealmModel object) {
        store(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) store(object, true);
    }

    public void deleteAll() {
        store.checkInTransaction();
        store.deleteAll();
    }

    // ----- detached copies

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        synchronized (store.lock) {
            return (E) Store.copyOut(object, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(object);
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        synchronized (store.lock) {
            copies.replaceAll(object -> (E) Store.copyOut(object, seen));
        }
        return copies;
    }

    // ----- notifications

    /** Called at the refresh after every commit that changes the store. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        Store.Listener added = (classes, changedVersion) -> listener.onChange(this);
        changeListeners.put(listener, added);
        addListener(added);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        Store.Listener added = changeListeners.remove(listener);
        if (added != null) removeListener(added);
    }
}
