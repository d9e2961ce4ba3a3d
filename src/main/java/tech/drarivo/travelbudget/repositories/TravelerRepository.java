/*
 * Reads and writes Traveler records in the default Realm, which is obtained from
 * RealmInstanceManager on each call and closed before the call's work is done. The two sync
 * readers that query here return detached copies made with copyFromRealm, or null when nothing
 * matches, so callers can use the result after the Realm is closed. The reactive reader emits a
 * live match and closes its Realm when the stream ends. Each writer wraps one Realm transaction in
 * Completable.fromAction, so nothing runs until subscription, and closes its Realm in a finally
 * block whether the transaction commits or throws.
 */
package tech.drarivo.travelbudget.repositories;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.UUID;

import javax.inject.Inject;

import tech.drarivo.travelbudget.model.Traveler;
import tech.drarivo.travelbudget.model.Trip;
import tech.drarivo.travelbudget.model.User;
import tech.drarivo.travelbudget.realm.RealmInstanceManager;
import tech.drarivo.travelbudget.realm.RealmUtils;

public class TravelerRepository {

    private final RealmInstanceManager realmInstanceManager;
    private final RealmUtils realmUtils;
    @Inject
    public TravelerRepository(RealmInstanceManager realmInstanceManager,
                              RealmUtils realmUtils) {
        this.realmInstanceManager = realmInstanceManager;
        this.realmUtils = realmUtils;
    }

    /**
     * Matches on the userId field. The Realm opens when this method is called, not at
     * subscription. asFlowable emits on every change to the results, and the filters drop unloaded
     * and empty emissions. An empty result does not fail the Single, so it waits for a change that
     * adds a match. The emitted Traveler is not copied, so it is managed by this Realm, which
     * doFinally closes once the Single succeeds, fails or is disposed.
     */
    public Single<Traveler> getTravelerById(String userId) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        return realm.where(Traveler.class)
                .equalTo("userId", userId)
                .findAll()
                .asFlowable()
                .filter(RealmResults::isLoaded)
                .filter(travelers -> !travelers.isEmpty())
                .map(travelers -> travelers.first())
                .firstOrError()
                .doFinally(realm::close);
    }

    /**
     * The copy is taken before close because a managed object cannot be read once its Realm is
     * closed. The Realm is closed on both the null path and the found path.
     */
    public Traveler getTravelerByUserIdSync(String userId) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        Traveler result = realm.where(Traveler.class)
                .equalTo("userId", userId)
                .findFirst();

        if (result == null) {
            realm.close();
            return null;
        }

        Traveler copy = realm.copyFromRealm(result);
        realm.close();
        return copy;
    }

    /**
     * Works the same as getTravelerByUserIdSync, but it is keyed on the traveler's own uid field
     * instead of userId.
     */
    public Traveler getTravelerByTravelerIdSync(String travelerId) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        Traveler result = realm.where(Traveler.class)
                .equalTo("uid", travelerId)
                .findFirst();

        if (result == null) {
            realm.close();
            return null;
        }

        Traveler copy = realm.copyFromRealm(result);
        realm.close();
        return copy;
    }

    /**
     * Hands the userId lookup to RealmUtils.readSyncByField instead of querying here, so what it
     * returns for a missing traveler depends on that helper.
     */
    public Traveler getTravelerByIdSync(String userId) {
        return realmUtils.readSyncByField(Traveler.class, "userId", userId);
    }

    /**
     * Looks only at the first User in the Realm. A traveler is attached only when that user has
     * none, so repeated calls keep the first traveler. The new traveler gets a random UUID as its
     * second constructor argument and null as its fourth.
     */
    public Completable createTravelerForCurrentUser(String userName, String email) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transRealm -> {
                    User user = transRealm.where(User.class).findFirst();
                    if (user.getTraveler() == null) {
                        Traveler traveler = new Traveler(userName,
                                UUID.randomUUID().toString(),
                                email,
                                null);
                        // Reassigned because setTraveler must receive the managed instance that
                        // copyToRealm returns, not the unmanaged object built above.
                        traveler = transRealm.copyToRealm(traveler);
                        user.setTraveler(traveler);
                    }
                });
            } finally {
                realm.close();
            }
        });
    }

    /**
     * A Traveler with this userId must exist, and only the first match is changed. updateTraveler
     * follows the same rule for the userName.
     */
    public Completable updateTravelerEmail(String userId, String email) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transactionRealm -> {
                    Traveler traveler = transactionRealm
                            .where(Traveler.class)
                            .equalTo("userId", userId)
                            .findFirst();
                    traveler.setEmail(email);
                });
            } finally {
                realm.close();
            }
        });
    }

    public Completable updateTraveler(String userId, String userName) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transactionRealm -> {
                    Traveler traveler = transactionRealm
                            .where(Traveler.class)
                            .equalTo("userId", userId)
                            .findFirst();
                    traveler.setUserName(userName);
                });
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Adds a new traveler to the Trip whose uid is tripUid, which must exist. One random UUID
     * fills both the first and second constructor arguments and the email is null. userId goes in
     * the fourth argument, where createTravelerForCurrentUser passes null.
     */
    public Completable createTraveler(String userId, String tripUid) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transRealm -> {
                    Trip trip = transRealm.where(Trip.class)
                            .equalTo("uid", tripUid)
                            .findFirst();

                    String uid = UUID.randomUUID().toString();
                    Traveler traveler = new Traveler(uid, uid, null, userId);
                    traveler = transRealm.copyToRealm(traveler);
                    trip.addTraveler(traveler);
                });
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Deletes only the first Traveler whose userId matches, and one must exist.
     */
    public Completable deleteTraveler(String userId) {
        return Completable.fromAction(() -> {
            Realm realm = realmInstanceManager.getDefaultRealmInstance();
            try {
                realm.executeTransaction(transactionRealm -> {
                    Traveler traveler = transactionRealm
                            .where(Traveler.class)
                            .equalTo("userId", userId)
                            .findFirst();
                    traveler.deleteFromRealm();
                });
            } finally {
                realm.close();
            }
        });
    }

}
