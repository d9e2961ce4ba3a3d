/*
 * Reads and writes User records in the default Realm, with lookups of Category for the
 * default-category setting. Each method opens its own Realm from RealmInstanceManager and closes
 * it directly, in a finally block, in a transaction callback, or in doFinally for reactive
 * streams. Most results that leave a method are detached copies made with copyFromRealm, but
 * getUser(String) emits managed objects. Writes either run synchronously with executeTransaction
 * or are queued with executeTransactionAsync. getMD5 fingerprints the whole User table by
 * serializing it with the injected Gson and hashing the JSON.
 */
package tech.drarivo.travelbudget.repositories;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import tech.drarivo.travelbudget.common.injection.application.ForHashing;
import tech.drarivo.travelbudget.model.Category;
import tech.drarivo.travelbudget.model.User;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.util.MD5Kt;

public class UserRepository {
    private final RealmInstanceManager realmInstanceManager;
    /**
     * Gson bound under the ForHashing qualifier, and used only by getMD5 to serialize users before
     * hashing.
     */
    private final Gson gson;

    @Inject
    UserRepository(RealmInstanceManager realmInstanceManager, @ForHashing Gson gson) {
        this.realmInstanceManager = realmInstanceManager;
        this.gson = gson;
    }

    /**
     * Sorting by uid fixes the row order, so the hash does not depend on the order in which Realm
     * returns rows. Copies are taken first so that Gson serializes plain objects rather than
     * managed ones, and the Realm is closed only after hashing.
     */
    public String getMD5() {
        Realm outerRealm = realmInstanceManager.getDefaultRealmInstance();
        List<User> converted = outerRealm.copyFromRealm(
                outerRealm.where(User.class)
                        .sort("uid", Sort.ASCENDING)
                .findAll());
        String md5 = MD5Kt.md5(gson.toJson(converted));
        outerRealm.close();
        return md5;
    }

    /**
     * Inserts a user only when no user with this uid exists, and an existing one keeps its email
     * and version. A new user gets the given email and version and fixed literal values for its
     * other constructor arguments.
     */
    public Completable createUser(String uid, String email, int version) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            realm.executeTransaction(transactionRealm -> {
                User user = transactionRealm
                        .where(User.class)
                        .equalTo("uid", uid)
                        .findFirst();

                if (user == null) {
                    user = new User(uid, email, null, null,
                            false, false,
                            true, null, false, false,
                            false, null, null, version, false, null);
                    transactionRealm.copyToRealmOrUpdate(user);
                }
            });
            realm.close();
        });
    }

    /**
     * A User with this uid must exist.
     */
    public Completable updateUserEmail(String uid, String email) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transactionRealm -> {
                    User user = transactionRealm
                            .where(User.class)
                            .equalTo("uid", uid)
                            .findFirst();
                    user.setEmail(email);
                });
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Uses the first user's default category, or the first stored Category when the user has none,
     * and returns a detached copy. A user must exist, and so must a category when the user has no
     * default.
     */
    public Category getDefaultCategory() {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        User user = realm.where(User.class).findFirst();
        Category category = user.getDefaultCategory() != null ? user.getDefaultCategory() : realm.where(Category.class).findFirst();
        category = realm.copyFromRealm(category);
        realm.close();
        return category;
    }

    /**
     * Returns before the write happens, and the Realm is closed in the success or the error
     * callback. The category is looked up again by uid inside the transaction, so the passed
     * object only supplies its uid; if no stored category matches, the default link is set to
     * null.
     */
    public void setDefaultCategory(Category category) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        realm.executeTransactionAsync(
                transactionRealm -> {
                    User user = transactionRealm.where(User.class).findFirst();
                    Category storedCategory = transactionRealm.where(Category.class).equalTo("uid", category.getUid()).findFirst();
                    user.setDefaultCategory(storedCategory);
                },
                realm::close,
                error -> realm.close());
    }

    /**
     * defer opens a Realm per subscriber at subscription time. The stream emits the live managed
     * first user with this uid each time the results change, and doFinally closes the Realm on
     * termination or disposal.
     */
    public Flowable<User> getUser(String uid) {
        return Flowable.defer(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            return realm.where(User.class)
                    .equalTo("uid", uid)
                    .findAll()
                    .asFlowable()
                    .filter(RealmResults::isLoaded)
                    .filter(results -> !results.isEmpty())
                    .map(results -> results.first())
                    .doFinally(realm::close);
        });
    }

    /**
     * Emits a single detached copy and then completes through take(1), which also triggers
     * doFinally and closes the Realm.
     */
    public Flowable<User> getUserById(String uid) {
        return Flowable.defer(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            return realm.where(User.class)
                    .equalTo("uid", uid)
                    .findAll()
                    .asFlowable()
                    .filter(RealmResults::isLoaded)
                    .filter(users -> !users.isEmpty())
                    .map(users -> users.first())
                    .map(user -> realm.copyFromRealm(user))
                    .take(1)
                    .doFinally(realm::close);
        });
    }

    /**
     * Keeps emitting a fresh detached copy on every change to the matching results until disposed,
     * and closes the Realm only then.
     */
    public Flowable<User> getUserUpdatesById(String uid) {
        return Flowable.defer(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            return realm.where(User.class)
                    .equalTo("uid", uid)
                    .findAll()
                    .asFlowable()
                    .filter(RealmResults::isLoaded)
                    .filter(users -> !users.isEmpty())
                    .map(users -> users.first())
                    .map(user -> realm.copyFromRealm(user))
                    .doFinally(realm::close);
        });
    }

    /**
     * Takes the first user regardless of uid, and returns null when the table is empty.
     */
    public User getUserSync() {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        User user = realm.where(User.class).findFirst();
        if (user == null) {
            realm.close();
            return null;
        }
        User copy = realm.copyFromRealm(user);
        realm.close();
        return copy;
    }

    /**
     * Waits for the first loaded, non-empty result and emits a detached copy of its first user.
     * firstElement then turns that one-item stream into a Maybe, and the Realm closes when the
     * Maybe ends.
     */
    public Maybe<User> getUser() {
        return Maybe.defer(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            return realm.where(User.class)
                    .findAll()
                    .asFlowable()
                    .filter(RealmResults::isLoaded)
                    .filter(list -> !list.isEmpty())
                    .map(list -> list.first())
                    .map(user -> realm.copyFromRealm(user))
                    .take(1)
                    .firstElement()
                    .doFinally(realm::close);
        });
    }

    public User getUserByIdSync(String uid) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        // refresh moves this Realm to the latest committed state, so the query sees writes
        // committed on other threads.
        realm.refresh();
        User user = realm.where(User.class).equalTo("uid", uid).findFirst();
        if (user == null) {
            realm.close();
            return null;
        }
        User copy = realm.copyFromRealm(user);
        realm.close();
        return copy;
    }

    /**
     * Blocks until the transaction commits. A User with this uid must exist.
     */
    public void setHasSeenShareTripCard(String uid) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        try {
            realm.executeTransaction(
                    r -> {
                        User user = r.where(User.class).equalTo("uid", uid).findFirst();
                        user.setDontShowShareTripCard(true);
                    });
        } finally {
            realm.close();
        }
    }

    /**
     * Queues the write on a background thread and closes the calling Realm at once, without
     * waiting for the write to finish. setEnableLocation and setHasLastSeenUpsellDialog follow the
     * same pattern.
     */
    public void setHasSeenRateTheAppCard(String uid) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        realm.executeTransactionAsync(
                r -> {
                    User user = r.where(User.class).equalTo("uid", uid).findFirst();
                    user.setDontShowRateTheAppCard(true);
                });
        realm.close();
    }

    public void setEnableLocation(String uid, boolean isEnabled) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        realm.executeTransactionAsync(
                r -> {
                    User user = r.where(User.class).equalTo("uid", uid).findFirst();
                    user.setUseLocation(isEnabled);
                });
        realm.close();
    }

    public void setHasLastSeenUpsellDialog(String uid, Date lastSeen) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        realm.executeTransactionAsync(realm1 -> {
            User user = realm1.where(User.class).equalTo("uid", uid).findFirst();
            user.setHasLastSeenUpsellDialog(lastSeen);
        });
        realm.close();
    }

    /**
     * Runs synchronously like setHasSeenShareTripCard, so the flag is stored by the time this
     * returns.
     */
    public void setHasMigratedPurchases(String uid, boolean hasPassed) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        try {
            realm.executeTransaction(r -> {
                User user = r.where(User.class).equalTo("uid", uid).findFirst();
                user.setHasMigratedPurchases(hasPassed);
            });
        } finally {
            realm.close();
        }
    }
}
