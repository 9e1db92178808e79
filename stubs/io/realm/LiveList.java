// Part of the Realm stand-in: what RealmResults and RealmList share, their change listeners. After a commit
// the store asks each watched collection to compare its rows with the snapshot its listeners last heard of.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

abstract class LiveList<E> extends AbstractList<E> {
    private final List<Object> listeners = new ArrayList<>();
    private List<Object> shown = new ArrayList<>();
    private List<String> shownPrints = new ArrayList<>();

    // The rows now.
    abstract List<E> rows();

    boolean ready() {
        return true;
    }

    void listen(Object listener) {
        if (listeners.isEmpty()) {
            snapshot();
            Realm.store().watch(this);
        }
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.store().unwatch(this);
    }

    // Takes the rows as the listeners' snapshot and returns the change since the last one.
    OrderedCollectionChangeSet snapshot() {
        List<Object> now = new ArrayList<>(rows());
        List<String> prints = new ArrayList<>();
        for (Object o : now) prints.add(ObjectStore.print(o, 4));
        OrderedCollectionChangeSet changes = new OrderedCollectionChangeSet(shown, shownPrints, now, prints);
        shown = now;
        shownPrints = prints;
        return changes;
    }

    void deliver() {
        if (listeners.isEmpty() || !ready()) return;
        OrderedCollectionChangeSet changes = snapshot();
        if (!changes.unchanged) fire(changes);
    }

    // Calls the listeners still registered (one may remove the others).
    void fire(OrderedCollectionChangeSet changes) {
        for (Object listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) continue;
            if (listener instanceof RealmChangeListener) ((RealmChangeListener) listener).onChange(this);
            else ((OrderedRealmCollectionChangeListener) listener).onChange(this, changes);
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }
}
