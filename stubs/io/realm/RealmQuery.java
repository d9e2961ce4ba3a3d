// Stands in for io.realm.RealmQuery of Realm (its native library runs only on devices): conditions
// over fields and link paths ("category.uid"), groups, sort and distinct, run on the in-memory store.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Builds its conditions as Java predicates over the in-memory store and runs them at each read,
 * with no thread check, unlike Realm, which throws when a query is used from another thread.
 * findAllAsync does no background work: its results evaluate on the calling thread, as findAll's
 * do. Only the first segment of a field path is checked when a condition, sort or distinct is
 * added, unlike Realm, which rejects a bad path when the query is built. sort reads the orders by
 * position and does not compare the two arrays' lengths, where Realm throws
 * IllegalArgumentException on a mismatch.
 */
public class RealmQuery<E> {

    /** A sort or distinct step, applied after the conditions in the order it was given. */
    interface Descriptor {
        List<Object> apply(List<Object> objects);
    }

    /** Conditions of one group: OR of AND-lists. */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> predicate() {
            List<List<Predicate<Object>>> alts = new ArrayList<>(alternatives);
            return o -> {
                for (List<Predicate<Object>> all : alts) {
                    boolean match = true;
                    for (Predicate<Object> p : all) {
                        if (!p.test(o)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return true;
                }
                return false;
            };
        }
    }

    final Realm realm;
    final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Descriptor> descriptors = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group(false));
    }

    private RealmQuery<E> add(Predicate<Object> predicate) {
        Predicate<Object> p = negateNext ? predicate.negate() : predicate;
        negateNext = false;
        groups.peek().alternatives.get(groups.peek().alternatives.size() - 1).add(p);
        return this;
    }

    /** Values at a dotted path; a null link gives null, a list of links gives each element's value. */
    static List<Object> values(Object root, String path) {
        List<Object> current = new ArrayList<>();
        current.add(root);
        for (String part : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    next.add(null);
                    continue;
                }
                Object value = Store.get(o, part);
                if (value instanceof RealmList) next.addAll((RealmList<?>) value);
                else next.add(value);
            }
            current = next;
        }
        return current;
    }

    private RealmQuery<E> any(String field, Predicate<Object> test) {
        Store.field(clazz, field.split("\\.")[0]);
        return add(o -> {
            for (Object v : values(o, field)) {
                if (test.test(v)) return true;
            }
            return false;
        });
    }

    /** Orders values as Realm does: null first, then numbers, booleans, strings and dates by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean integral = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return integral ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static String text(Object value, Case casing) {
        if (!(value instanceof String)) return null;
        return casing == Case.INSENSITIVE ? ((String) value).toLowerCase(Locale.ROOT) : (String) value;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return any(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> accepted = Arrays.asList(values);
        return any(fieldName, accepted::contains);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        String part = text(value, casing);
        return any(fieldName, v -> text(v, casing) != null && text(v, casing).contains(part));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return any(fieldName, v -> v instanceof String && value != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without beginGroup()");
        Group group = groups.pop();
        Predicate<Object> p = group.predicate();
        groups.peek().alternatives.get(groups.peek().alternatives.size() - 1).add(group.negated ? p.negate() : p);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> alwaysFalse() {
        return add(o -> false);
    }

    public RealmQuery<E> distinct(String fieldName) {
        Store.field(clazz, fieldName.split("\\.")[0]);
        descriptors.add(distinctBy(fieldName));
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (String f : fieldNames) Store.field(clazz, f.split("\\.")[0]);
        descriptors.add(sortBy(fieldNames, sortOrders));
        return this;
    }

    static Descriptor sortBy(String[] fieldNames, Sort[] sortOrders) {
        return objects -> {
            List<Object> sorted = new ArrayList<>(objects);
            sorted.sort((a, b) -> {
                for (int i = 0; i < fieldNames.length; i++) {
                    int c = compare(first(a, fieldNames[i]), first(b, fieldNames[i]));
                    if (c != 0) return sortOrders[i] == Sort.DESCENDING ? -c : c;
                }
                return 0;
            });
            return sorted;
        };
    }

    static Descriptor distinctBy(String fieldName) {
        return objects -> {
            Set<Object> seen = new HashSet<>();
            List<Object> kept = new ArrayList<>();
            for (Object o : objects) {
                Object v = first(o, fieldName);
                if (seen.add(v instanceof RealmModel ? new IdentityKey(v) : v)) kept.add(o);
            }
            return kept;
        };
    }

    private static Object first(Object o, String path) {
        List<Object> values = values(o, path);
        return values.isEmpty() ? null : values.get(0);
    }

    private static final class IdentityKey {
        final Object object;

        IdentityKey(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof IdentityKey && ((IdentityKey) other).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }

    // ----- running

    private Predicate<Object> condition() {
        if (groups.size() != 1) throw new IllegalStateException("beginGroup() without endGroup()");
        return groups.peek().predicate();
    }

    public long count() {
        return run().size();
    }

    /** Long for integer fields, Double for floating-point ones. */
    public Number sum(String fieldName) {
        Class<?> type = Store.field(clazz, fieldName).getType();
        boolean floating = type == double.class || type == float.class || type == Double.class || type == Float.class;
        long longSum = 0;
        double doubleSum = 0;
        for (Object o : run()) {
            Object v = Store.get(o, fieldName);
            if (v == null) continue;
            if (floating) doubleSum += ((Number) v).doubleValue();
            else longSum += ((Number) v).longValue();
        }
        return floating ? (Number) doubleSum : (Number) longSum;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> found = run();
        return found.isEmpty() ? null : (E) found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, condition(), new ArrayList<>(descriptors));
    }

    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        results.async = true;
        return results;
    }

    private List<Object> run() {
        return RealmResults.evaluate(realm.store, clazz, condition(), descriptors);
    }
}
