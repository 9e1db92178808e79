// Stand-in for Realm's OrderedRealmCollectionChangeListener: a RealmResults or RealmList changed, with
// the indexes of what changed.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
