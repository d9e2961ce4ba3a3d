// Stands in for io.realm.permissions.PermissionOffer of the Realm Object Server (not run here): an
// offer of access to one Realm URL, with an optional expiry.
package io.realm.permissions;

import java.util.Date;

public class PermissionOffer {

    private final String realmUrl;
    private final AccessLevel accessLevel;
    private final Date expiresAt;

    public PermissionOffer(String realmUrl, AccessLevel accessLevel, Date expiresAt) {
        this.realmUrl = realmUrl;
        this.accessLevel = accessLevel;
        this.expiresAt = expiresAt;
    }

    public String getRealmUrl() {
        return realmUrl;
    }
}
