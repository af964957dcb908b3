// Stand-in for Realm's RealmObject (Realm Java 2-4 not served for the JVM): an object held in a Realm knows its
// store, so deleteFromRealm removes it.
package io.realm;

public abstract class RealmObject {

    transient Realm realm;
    transient Object storeKey;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by Realm, so it cannot be removed.");
        }
        realm.remove(this);
    }
}
