// Stands in for io.realm.ObjectServerError of the Realm Object Server (not run here): an error a
// server call answers with.
package io.realm;

public class ObjectServerError extends RuntimeException {
    public ObjectServerError(String message) {
        super(message);
    }
}
