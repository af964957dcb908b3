// Stand-in for Realm's Sort (Realm Java 2-4 not served for the JVM).
package io.realm;

public enum Sort {
    DESCENDING
}
