// Stand-in for Realm's RealmQuery: a builder (every method changes this query and returns it) of conditions
// on dotted field paths, joined by and() (also implied), or() and groups; a path through a list matches
// when any element does.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private static final String AND = "and", OR = "or", OPEN = "(", CLOSE = ")";
    private final Class<E> clazz;
    // Conditions and the AND / OR / OPEN / CLOSE tokens, in the order they were added.
    private final List<Object> tokens = new ArrayList<>();
    private Object[] order = {};
    private int pos;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return add(new Condition(field, "==", value, casing));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(new Condition(field, "==", value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return add(new Condition(field, "!=", value, Case.SENSITIVE));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(new Condition(field, "contains", value, casing));
    }

    public RealmQuery<E> and() {
        return add(AND);
    }

    public RealmQuery<E> or() {
        return add(OR);
    }

    public RealmQuery<E> beginGroup() {
        return add(OPEN);
    }

    public RealmQuery<E> endGroup() {
        return add(CLOSE);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        order = new Object[]{field, sort};
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort sort1, String field2, Sort sort2) {
        order = new Object[]{field1, sort1, field2, sort2};
        return this;
    }

    public E findFirst() {
        List<E> rows = ObjectStore.sorted(matches(), order);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // Returns the object found now (or, when none is, an invalid one) and calls its listeners on the
    // main looper, as Realm does once an async query has loaded.
    public E findFirstAsync() {
        E found = findFirst();
        if (found == null) {
            try {
                found = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((RealmObject) found).deleted = true;
        }
        RealmObject object = (RealmObject) found;
        Realm.store().main.post(object::fire);
        return found;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, order, true);
    }

    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(this, null, order, false);
        Realm.store().main.post(results::load);
        return results;
    }

    private RealmQuery<E> add(Object token) {
        tokens.add(token);
        return this;
    }

    // The stored objects of the class that meet the conditions, unsorted.
    List<E> matches() {
        List<E> rows = new ArrayList<>();
        for (E o : Realm.store().all(clazz)) {
            pos = 0;
            if (tokens.isEmpty() || or(o)) rows.add(o);
        }
        return rows;
    }

    // or binds looser than and; each side is read in full, so no short cuts.
    private boolean or(Object o) {
        boolean result = and(o);
        while (pos < tokens.size() && tokens.get(pos) == OR) {
            pos++;
            result |= and(o);
        }
        return result;
    }

    private boolean and(Object o) {
        boolean result = term(o);
        while (pos < tokens.size() && tokens.get(pos) != OR && tokens.get(pos) != CLOSE) {
            if (tokens.get(pos) == AND) pos++;
            result &= term(o);
        }
        return result;
    }

    private boolean term(Object o) {
        Object token = tokens.get(pos++);
        if (token != OPEN) return ((Condition) token).test(o);
        boolean result = or(o);
        pos++;
        return result;
    }

    private static class Condition {
        final String[] path;
        final String op;
        final Object value;
        final boolean ignoreCase;

        Condition(String field, String op, Object value, Case casing) {
            this.path = field.split("\\.");
            this.op = op;
            this.value = value;
            this.ignoreCase = casing == Case.INSENSITIVE;
        }

        boolean test(Object o) {
            List<Object> values = new ArrayList<>();
            ObjectStore.collect(o, path, 0, values);
            for (Object v : values) {
                if (op.equals("!=") ? !same(v) : op.equals("==") ? same(v) : contains(v)) return true;
            }
            return false;
        }

        private boolean same(Object v) {
            if (ignoreCase && v instanceof String) return ((String) v).equalsIgnoreCase((String) value);
            return v.equals(value);
        }

        private boolean contains(Object v) {
            if (!(v instanceof String)) return false;
            if (ignoreCase) return ((String) v).toLowerCase().contains(((String) value).toLowerCase());
            return ((String) v).contains((String) value);
        }
    }
}
