// Stand-in for Realm's RealmObject, base of the models. A stored model is the instance itself; deleting it
// makes it invalid. Its own fields are not public, so the store's reflection (public fields) never sees them.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject implements RealmModel {
    transient boolean deleted;
    private transient final List<RealmChangeListener<?>> listeners = new ArrayList<>();
    // The fingerprint the listeners last heard of.
    private transient String shown;

    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        Realm.store().delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listeners.isEmpty()) {
            shown = ObjectStore.print(this);
            Realm.store().watch(this);
        }
        listeners.add(listener);
    }

    public final void removeAllChangeListeners() {
        listeners.clear();
        Realm.store().unwatch(this);
    }

    // After a commit: tells the listeners if a field changed or the object was deleted.
    void deliver() {
        String now = ObjectStore.print(this);
        if (now.equals(shown)) return;
        shown = now;
        fire();
    }

    // Calls the listeners still registered (one may remove the others).
    void fire() {
        for (RealmChangeListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) listener.onChange(this);
        }
    }
}
