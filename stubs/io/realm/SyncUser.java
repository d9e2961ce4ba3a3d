// Stands in for io.realm.SyncUser of the Realm Object Server (not run here): the one local user, whose
// permission manager has no server to answer it.
package io.realm;

public class SyncUser {

    private static final SyncUser CURRENT = new SyncUser();

    private final PermissionManager permissionManager = new PermissionManager();

    public static SyncUser current() {
        return CURRENT;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }
}
