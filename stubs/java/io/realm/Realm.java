/*
 * Stand-in for the Realm database (io.realm.Realm), whose SDK needs a native library and a bytecode transformer
 * that a JVM build does not have. It keeps the objects of each configuration name in memory, keyed by the
 * @PrimaryKey field, for as long as the process lives: create, query, delete, inside transactions.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> STORES = new HashMap<>();

    private final Map<Class<?>, Map<Object, RealmObject>> tables;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Map<Class<?>, Map<Object, RealmObject>> tables) {
        this.tables = tables;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Map<Class<?>, Map<Object, RealmObject>> tables = STORES.get(configuration.getName());
        if (tables == null) {
            tables = new HashMap<>();
            STORES.put(configuration.getName(), tables);
        }
        // Each call returns a new instance that shares the store of the configuration's name, and
        // nothing checks the thread; Realm instead returns its one cached instance per thread and
        // configuration, counts references, and throws when an instance is used from another
        // thread.
        return new Realm(tables);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Only this instance is marked closed, and at once; Realm closes only when the last
        // reference handed out by getInstance is closed.
        closed = true;
        inTransaction = false;
    }

    public void beginTransaction() {
        checkOpen();
        // Beginning while already in a transaction is accepted here; Realm throws
        // IllegalStateException in that case.
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction.");
        }
        inTransaction = false;
    }

    /** The stand-in writes straight to its store, so cancelling only ends the transaction: its callers cancel before changing anything. */
    public void cancelTransaction() {
        commitTransaction();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Map<Object, RealmObject> table = table(clazz);
        if (table.containsKey(primaryKeyValue)) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    field.set(object, primaryKeyValue);
                }
            }
            object.store = table;
            object.primaryKey = primaryKeyValue;
            table.put(primaryKeyValue, object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(table(clazz));
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        synchronized (STORES) {
            Map<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("Field not found: " + name);
    }
}
