/*
 * Wraps a Realm Object Server permission offer in an RxJava Flowable so that callers receive the
 * offer token as a stream.
 */
package tech.drarivo.travelbudget.common.utils;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.realm.ObjectServerError;
import io.realm.PermissionManager;
import io.realm.SyncUser;
import io.realm.permissions.AccessLevel;
import io.realm.permissions.PermissionOffer;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The permission manager is taken from the current sync user when this method runs, but the
     * offer is made only on subscription. Each new subscriber makes a separate offer for write
     * access to realmUrl.
     */
    public static Flowable<String> createPermissionOffer(String realmUrl) {
        PermissionManager permissionManager = SyncUser.current().getPermissionManager();
        PermissionOffer permissionOffer = new PermissionOffer(realmUrl, AccessLevel.WRITE, null);
        return Flowable.create(emitter -> permissionManager.makeOffer(permissionOffer, new PermissionManager.MakeOfferCallback() {
            @Override
            public void onError(@NonNull ObjectServerError error) {
                emitter.onError(error);
            }

            @Override
            public void onSuccess(@NonNull String token) {
                emitter.onNext(token);
                emitter.onComplete();
            }
        }), BackpressureStrategy.LATEST);
    }
}
