/*
 * Stand-in for Realm's io.realm.RealmQuery: equality conditions on fields, evaluated over the in-memory objects.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Map<Object, RealmObject> objects;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Map<Object, RealmObject> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        for (RealmObject object : objects.values()) {
            if (matches(object)) {
                return (E) object;
            }
        }
        return null;
    }

    private boolean matches(RealmObject object) {
        for (Object[] condition : conditions) {
            // An unknown field throws only here, on testing an object; Realm rejects it already in
            // equalTo.
            if (!Objects.equals(Realm.fieldValue(object, (String) condition[0]), condition[1])) {
                return false;
            }
        }
        return true;
    }
}
