// Stands in for io.realm.Realm of Realm (its native library runs only on devices): an instance is a
// handle on the in-memory store of its configuration; every instance of one configuration shares it.
// Async transactions run at once on the calling thread, then call back.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {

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

    final Store store;
    private final RealmConfiguration configuration;
    private final List<Store.Listener> registered = new ArrayList<>();
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = Store.forName(configuration.getRealmFileName());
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
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Ends this handle's listeners; the data stays in the store. */
    public void close() {
        if (closed) return;
        closed = true;
        synchronized (registered) {
            for (Store.Listener listener : registered) store.removeListener(listener);
            registered.clear();
        }
    }

    void onClose(Store.Listener listener) {
        synchronized (registered) {
            registered.add(listener);
        }
    }

    /** Every instance reads the shared store, so there is nothing to catch up on. */
    public void refresh() {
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

    /** Runs the transaction on its own instance, as Realm does on its background thread, then calls back. */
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

    /** Called after every commit that changes the store. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        Store.Listener registered = store.addListener(classes -> {
            if (!closed) listener.onChange(this);
        });
        onClose(registered);
    }
}
