/*
 * Stand-in for Realm's io.realm.RealmObject: an object kept in an in-memory store under its @PrimaryKey value.
 */
package io.realm;

import java.util.Map;

public abstract class RealmObject {
    Map<Object, RealmObject> store;
    Object primaryKey;

    public void deleteFromRealm() {
        if (store != null) {
            store.remove(primaryKey);
            store = null;
        }
    }
}
