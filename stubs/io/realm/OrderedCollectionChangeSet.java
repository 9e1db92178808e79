// Stand-in for Realm's OrderedCollectionChangeSet: indexes of the deleted rows (in the old collection), of
// the inserted and of the changed rows (in the new one), from two snapshots and their fingerprints.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm, where OrderedCollectionChangeSet is an interface that also gives index ranges, a
 * state and an error, this is a class with only the three index getters.
 */
public class OrderedCollectionChangeSet {
    private final int[] deletions;
    private final int[] insertions;
    private final int[] changes;
    final boolean unchanged;

    OrderedCollectionChangeSet(List<?> old, List<String> oldPrints, List<?> now, List<String> nowPrints) {
        List<Integer> deleted = new ArrayList<>(), inserted = new ArrayList<>(), changed = new ArrayList<>();
        for (int i = 0; i < old.size(); i++) if (indexOf(now, old.get(i)) < 0) deleted.add(i);
        for (int i = 0; i < now.size(); i++) {
            int was = indexOf(old, now.get(i));
            if (was < 0) inserted.add(i);
            else if (!oldPrints.get(was).equals(nowPrints.get(i))) changed.add(i);
        }
        boolean sameOrder = old.size() == now.size();
        for (int i = 0; sameOrder && i < now.size(); i++) sameOrder = ObjectStore.same(old.get(i), now.get(i));
        unchanged = sameOrder && changed.isEmpty();
        deletions = toArray(deleted);
        insertions = toArray(inserted);
        changes = toArray(changed);
    }

    public int[] getDeletions() {
        return deletions;
    }

    public int[] getInsertions() {
        return insertions;
    }

    public int[] getChanges() {
        return changes;
    }

    private static int indexOf(List<?> list, Object o) {
        for (int i = 0; i < list.size(); i++) if (ObjectStore.same(list.get(i), o)) return i;
        return -1;
    }

    private static int[] toArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
