// Part of the Realm stand-in: the in-memory store every Realm instance shares (one per Application, see
// Realm.init). It keeps the model instances themselves, keyed by class and `_id`, and reads them by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ObjectStore {
    // Moves at every commit: a RealmResults re-runs its query when it is read at a newer version.
    static int version;

    final Handler main = new Handler(Looper.getMainLooper());
    final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();
    // Results, lists and objects that have listeners, told of changes after each commit.
    private final List<Object> watched = new ArrayList<>();
    private boolean deliveryPosted;
    boolean inTransaction;

    <E> List<E> all(Class<E> clazz) {
        Map<Object, RealmObject> table = tables.get(clazz);
        List<E> rows = new ArrayList<>();
        if (table != null) for (RealmObject o : table.values()) rows.add(clazz.cast(o));
        return rows;
    }

    // Stores the graph an object reaches and returns the stored instance that stands for it: the object
    // itself when its `_id` is new, else the stored one, updated with its fields (as insertOrUpdate does).
    Object put(Object value, Map<Object, Object> seen) {
        if (!(value instanceof RealmObject)) return value;
        RealmObject o = (RealmObject) value;
        Object done = seen.get(o);
        if (done != null) return done;
        Map<Object, RealmObject> table = tables.get(o.getClass());
        if (table == null) tables.put(o.getClass(), table = new LinkedHashMap<>());
        RealmObject target = table.get(key(o));
        if (target == null) table.put(key(o), target = o);
        seen.put(o, target);
        target.deleted = false;
        for (Field f : fields(o.getClass())) {
            Object v = read(f, o);
            if (v instanceof RealmList) {
                List<Object> items = new ArrayList<>();
                for (Object e : ((RealmList<?>) v).items) items.add(put(e, seen));
                RealmList<Object> into = (RealmList<Object>) read(f, target);
                if (into == null) write(f, target, into = (RealmList<Object>) v);
                into.items.clear();
                into.items.addAll(items);
                into.managed = true;
            } else {
                write(f, target, put(v, seen));
            }
        }
        return target;
    }

    Object put(Object value) {
        return put(value, new IdentityHashMap<>());
    }

    // Removes the object, unlinks it from every stored object and list, and makes it invalid.
    void delete(RealmObject o) {
        Map<Object, RealmObject> table = tables.get(o.getClass());
        if (table != null) table.remove(key(o), o);
        o.deleted = true;
        for (Map<Object, RealmObject> t : tables.values()) {
            for (RealmObject x : t.values()) {
                for (Field f : fields(x.getClass())) {
                    Object v = read(f, x);
                    if (v instanceof RealmList) ((RealmList<?>) v).items.removeIf(e -> e == o);
                    else if (v == o) write(f, x, null);
                }
            }
        }
    }

    // Ends a transaction: results read from now on see the new data, and the watchers hear of it on the
    // main looper (one delivery for all the commits made before it runs).
    void commit() {
        inTransaction = false;
        version++;
        if (deliveryPosted) return;
        deliveryPosted = true;
        main.post(() -> {
            deliveryPosted = false;
            for (Object w : new ArrayList<>(watched)) {
                if (w instanceof RealmObject) ((RealmObject) w).deliver();
                else ((LiveList<?>) w).deliver();
            }
        });
    }

    void watch(Object w) {
        for (Object x : watched) if (x == w) return;
        watched.add(w);
    }

    void unwatch(Object w) {
        watched.removeIf(x -> x == w);
    }

    void unwatchAll() {
        for (Object w : new ArrayList<>(watched)) {
            if (w instanceof RealmObject) ((RealmObject) w).removeAllChangeListeners();
            else ((LiveList<?>) w).removeAllChangeListeners();
        }
    }

    static Object key(RealmObject o) {
        for (Field f : fields(o.getClass())) if (f.getName().equals("_id")) return read(f, o);
        return o;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getFields()) if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
        return fields;
    }

    static Object get(Object o, String field) {
        try {
            return o.getClass().getField(field).get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field '" + field + "' in " + o.getClass().getSimpleName());
        }
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // The values a dotted path reaches from an object, through links and (every element of) lists.
    static void collect(Object o, String[] path, int i, List<Object> out) {
        if (o == null) return;
        if (o instanceof List) {
            for (Object e : new ArrayList<>((List<?>) o)) collect(e, path, i, out);
        } else if (i == path.length) {
            out.add(o);
        } else {
            collect(get(o, path[i]), path, i + 1, out);
        }
    }

    // Sorts by (field, Sort) pairs; nulls first.
    static <E> List<E> sorted(List<E> rows, Object[] order) {
        List<E> out = new ArrayList<>(rows);
        if (order.length == 0) return out;
        out.sort((a, b) -> {
            for (int i = 0; i < order.length; i += 2) {
                Comparable x = (Comparable) get(a, (String) order[i]);
                Comparable y = (Comparable) get(b, (String) order[i]);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                if (c != 0) return order[i + 1] == Sort.DESCENDING ? -c : c;
            }
            return 0;
        });
        return out;
    }

    // A cheap fingerprint of an object's field values (links and list elements by identity).
    static String print(Object o) {
        return print(o, 0);
    }

    // The same, with the values of the objects it links to, depth links deep: a collection reports a change
    // of an object linked from one of its objects (up to four links away) as a change of that object.
    static String print(Object o, int depth) {
        if (!(o instanceof RealmObject)) return String.valueOf(o);
        if (((RealmObject) o).deleted) return "deleted";
        StringBuilder s = new StringBuilder();
        for (Field f : fields(o.getClass())) {
            Object v = read(f, o);
            if (v instanceof RealmList) {
                s.append('[');
                for (Object e : ((RealmList<?>) v).items) s.append(shortPrint(e, depth)).append(',');
                s.append(']');
            } else {
                s.append(shortPrint(v, depth));
            }
            s.append('|');
        }
        return s.toString();
    }

    private static String shortPrint(Object v, int depth) {
        if (v instanceof RealmObject) return "@" + System.identityHashCode(v) + (depth > 0 ? "{" + print(v, depth - 1) + "}" : "");
        if (v instanceof Date) return String.valueOf(((Date) v).getTime());
        return String.valueOf(v);
    }

    static boolean same(Object a, Object b) {
        return a instanceof RealmObject ? a == b : a == null ? b == null : a.equals(b);
    }

    String classNames() {
        List<String> names = new ArrayList<>();
        for (Class<?> c : tables.keySet()) names.add(c.getSimpleName());
        return names.toString();
    }
}
