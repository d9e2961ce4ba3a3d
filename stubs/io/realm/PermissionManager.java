// Stands in for io.realm.PermissionManager of the Realm Object Server (not run here): no server takes
// offers, so every offer fails with an ObjectServerError.
package io.realm;

import io.realm.permissions.PermissionOffer;

public class PermissionManager {

    public interface MakeOfferCallback {
        void onSuccess(String offerToken);

        void onError(ObjectServerError error);
    }

    public void makeOffer(PermissionOffer offer, MakeOfferCallback callback) {
        callback.onError(new ObjectServerError("No Realm Object Server to offer access to " + offer.getRealmUrl()));
    }
}
