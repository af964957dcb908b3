// Stand-in for Realm's RealmQuery (Realm Java 2-4 not served for the JVM): equality filters on fields, read by
// reflection, over the objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The list is a snapshot that later inserts and deletes leave unchanged, unlike Realm's live
     * RealmResults, which update after each commit.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> found = find();
        Collections.sort(found, new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(E left, E right) {
                Comparable a = (Comparable) Realm.readField(left, fieldName);
                Comparable b = (Comparable) Realm.readField(right, fieldName);
                int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<>(found);
    }

    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size(); i++) {
                Object value = Realm.readField(object, fields.get(i));
                if (value == null ? values.get(i) != null : !value.equals(values.get(i))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(object);
            }
        }
        return found;
    }
}
