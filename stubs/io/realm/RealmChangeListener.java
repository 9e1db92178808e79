// Stand-in for Realm's RealmChangeListener: called on the main looper when what it watches changed.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
