// Stand-in for Realm Java 2-4's Realm (served only as 10.x with Android-only native code): a small in-memory store,
// one per configuration name for the life of the process. Objects are copied in, kept by their @PrimaryKey field
// (copyToRealmOrUpdate replaces the fields of an object with the same key) and copied out by copyFromRealm;
// writes must run inside a transaction, as in Realm.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, LinkedHashMap<Object, RealmObject>>> STORES = new HashMap<>();

    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> store;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> existing = STORES.get(configuration.getName());
            if (existing == null) {
                existing = new HashMap<>();
                STORES.put(configuration.getName(), existing);
            }
            store = existing;
        }
    }

    public static void init(Context context) {
    }

    /**
     * Each call builds a new instance with its own transaction flag, while Realm hands out a
     * cached, reference-counted instance per thread; here only the stored data is shared, by
     * configuration name.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // If the transaction throws, this stub only clears the flag and keeps every write
            // already made, whereas Realm cancels the transaction and rolls those writes back
            // before rethrowing.
            inTransaction = false;
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> objects = store.remove(clazz);
            if (objects != null) {
                for (RealmObject object : objects.values()) {
                    object.realm = null;
                }
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(newCopy(object));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> objects = store.get(clazz);
            return objects == null ? new ArrayList<E>() : new ArrayList<>((java.util.Collection<E>) objects.values());
        }
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> objects = store.get(object.getClass());
            if (objects != null && objects.get(object.storeKey) == object) {
                objects.remove(object.storeKey);
            }
        }
        object.realm = null;
    }

    private <E extends RealmObject> E copy(E object) {
        checkInTransaction();
        Field keyField = primaryKeyField(object.getClass());
        // A class without @PrimaryKey gets a fresh key here, so every call inserts another object,
        // while Realm rejects copyToRealmOrUpdate for such a class with an exception.
        Object key = keyField == null ? new Object() : readField(object, keyField.getName());
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new LinkedHashMap<>();
                store.put(object.getClass(), objects);
            }
            @SuppressWarnings("unchecked")
            E managed = (E) objects.get(key);
            if (managed != null && managed == object) {
                return managed;
            }
            if (managed == null) {
                managed = newCopy(object);
                // The managed copy is a plain object, so setting its fields outside a transaction
                // goes unchecked, unlike Realm's managed objects, which throw.
                managed.realm = this;
                managed.storeKey = key;
                objects.put(key, managed);
            } else {
                copyFields(object, managed);
            }
            return managed;
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    static Object readField(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass());
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E newCopy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A RealmObject needs a no-argument constructor: " + object.getClass(), e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
