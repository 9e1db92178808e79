// Stand-in for Realm's RealmResults: a live view of a query (or of a sorted RealmList) that re-runs when it
// is read after a commit. An async one is empty and not loaded until its load runs on the main looper.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E> extends LiveList<E> {
    private final RealmQuery<E> query;
    private final RealmList<E> list;
    private final Object[] order;
    private boolean loaded;
    private List<E> rows;
    private int rowsVersion;

    RealmResults(RealmQuery<E> query, RealmList<E> list, Object[] order, boolean loaded) {
        this.query = query;
        this.list = list;
        this.order = order;
        this.loaded = loaded;
    }

    @Override
    List<E> rows() {
        if (!loaded) return Collections.emptyList();
        if (rows == null || rowsVersion != ObjectStore.version) {
            rows = ObjectStore.sorted(query != null ? query.matches() : new ArrayList<>(list.items), order);
            rowsVersion = ObjectStore.version;
        }
        return rows;
    }

    @Override
    boolean ready() {
        return loaded;
    }

    // The async query has run: the listeners hear of the rows.
    void load() {
        loaded = true;
        snapshot();
        List<String> none = Collections.emptyList();
        fire(new OrderedCollectionChangeSet(none, none, none, none));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public RealmResults<E> sort(String field1, Sort sort1, String field2, Sort sort2) {
        return new RealmResults<>(query, list, new Object[]{field1, sort1, field2, sort2}, loaded);
    }
}
