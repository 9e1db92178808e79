// Stand-in for Realm's RealmList. Once its owner is stored, an object added to it is stored with the
// graph it reaches (the stored instance goes into the list), and its listeners hear of changes.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends LiveList<E> {
    final List<E> items = new ArrayList<>();
    boolean managed;

    public RealmList() {
    }

    @Override
    List<E> rows() {
        return items;
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed ? (E) Realm.store().put(element) : element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    @Override
    public void clear() {
        items.clear();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        listen(listener);
    }

    public RealmResults<E> sort(String field1, Sort sort1, String field2, Sort sort2) {
        return new RealmResults<>(null, this, new Object[]{field1, sort1, field2, sort2}, true);
    }
}
