// Stands in for io.realm.permissions.AccessLevel of the Realm Object Server (not run here).
package io.realm.permissions;

public enum AccessLevel {
    NONE, READ, WRITE, ADMIN
}
