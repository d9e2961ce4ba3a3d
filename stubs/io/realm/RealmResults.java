// Stands in for io.realm.RealmResults of Realm (its native library runs only on devices): a live list
// that re-runs its query when its Realm refreshes (and at each read inside a write transaction), with
// listeners and an RxJava 2 Flowable of its updates.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Predicate<Object> condition;
    private final List<RealmQuery.Descriptor> descriptors;
    private final Map<RealmChangeListener<RealmResults<E>>, Store.Listener> listeners = new ConcurrentHashMap<>();
    private List<Object> snapshot;
    private long snapshotVersion = -1;
    /** Set by findAllAsync: the first emission of asFlowable then comes on a later message of the looper, as in Realm. */
    boolean async;

    RealmResults(Realm realm, Class<E> clazz, Predicate<Object> condition, List<RealmQuery.Descriptor> descriptors) {
        this.realm = realm;
        this.clazz = clazz;
        this.condition = condition;
        this.descriptors = descriptors;
    }

    static List<Object> evaluate(Store store, Class<?> clazz, Predicate<Object> condition, List<RealmQuery.Descriptor> descriptors) {
        List<Object> found = new ArrayList<>();
        for (Object o : store.all(clazz)) {
            if (condition.test(o)) found.add(o);
        }
        for (RealmQuery.Descriptor d : descriptors) found = d.apply(found);
        return found;
    }

    private synchronized List<Object> current() {
        if (realm.isInTransaction()) return evaluate(realm.store, clazz, condition, descriptors);
        long version = realm.version();
        if (snapshot == null || snapshotVersion != version) {
            snapshot = evaluate(realm.store, clazz, condition, descriptors);
            snapshotVersion = version;
        }
        return snapshot;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) current().get(index);
    }

    /** Iterates the results as they are now, so a commit made meanwhile doesn't shift the iteration. */
    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList((List<E>) new ArrayList<>(current())).iterator();
    }

    @Override
    public int size() {
        return current().size();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public boolean isLoaded() {
        return true;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (String f : fieldNames) Store.field(clazz, f.split("\\.")[0]);
        List<RealmQuery.Descriptor> sorted = new ArrayList<>(descriptors);
        sorted.add(RealmQuery.sortBy(fieldNames, sortOrders));
        return new RealmResults<>(realm, clazz, condition, sorted);
    }

    /** Deletes every object of these results; inside a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.store.checkInTransaction();
        List<Object> objects = evaluate(realm.store, clazz, condition, descriptors);
        realm.store.delete(objects);
        return !objects.isEmpty();
    }

    /** Called at each refresh of the Realm that changes their class or a class they link to. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Set<Class<?>> watched = Store.watched(clazz);
        Store.Listener registered = (classes, version) -> {
            if (classes.stream().anyMatch(watched::contains)) listener.onChange(this);
        };
        listeners.put(listener, registered);
        realm.addListener(registered);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Store.Listener registered = listeners.remove(listener);
        if (registered != null) realm.removeListener(registered);
    }

    /**
     * Emits these results now and again at each refresh that changes their class or a class they
     * link to, until the subscription ends; as in Realm, the subscription holds its own reference
     * to the Realm, so closing the caller's reference does not end it.
     */
    public Flowable<RealmResults<E>> asFlowable() {
        Set<Class<?>> watched = Store.watched(clazz);
        return Flowable.create(emitter -> {
            Realm held = Realm.getInstance(realm.configuration);
            Store.Listener registered = (classes, version) -> {
                if (!emitter.isCancelled() && classes.stream().anyMatch(watched::contains)) emitter.onNext(this);
            };
            realm.addListener(registered);
            emitter.setCancellable(() -> {
                realm.removeListener(registered);
                held.close();
            });
            Looper looper = Looper.myLooper();
            if (async && looper != null) new Handler(looper).post(() -> { if (!emitter.isCancelled()) emitter.onNext(this); });
            else emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }
}
