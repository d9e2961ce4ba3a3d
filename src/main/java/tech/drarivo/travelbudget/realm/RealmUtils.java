/*
 * Wraps short writes and reads on the default Realm from the injected RealmInstanceManager,
 * opening and closing a Realm within each call.
 */
package tech.drarivo.travelbudget.realm;

import io.realm.Realm;
import io.realm.RealmModel;

import java.util.List;

import javax.inject.Inject;

public class RealmUtils {

    public interface RealmCreator {
        Realm create();
    }

    private final RealmInstanceManager realmInstanceManager;

    @Inject
    public RealmUtils(RealmInstanceManager realmInstanceManager) {
        this.realmInstanceManager = realmInstanceManager;
    }

    /**
     * Inserts new objects and overwrites existing ones in one transaction. The Realm is closed
     * before returning, so callers keep no open instance.
     */
    public <T extends RealmModel> void createOrUpdate(List<T> list) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(list);
        realm.commitTransaction();
        realm.close();
    }

    public <T extends RealmModel> T readSyncByField(Class<T> clazz, String fieldName, String fieldValue) {
        Realm realm = realmInstanceManager.getDefaultRealmInstance();
        T result = realm.where(clazz).equalTo(fieldName, fieldValue).findFirst();
        // copyFromRealm makes an unmanaged copy, which stays readable after realm.close() below.
        // When no row matches, the method returns null.
        T detachedCopy = result == null ? null : realm.copyFromRealm(result);
        realm.close();
        return detachedCopy;
    }

}
