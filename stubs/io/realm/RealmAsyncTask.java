// Stand-in for Realm's RealmAsyncTask: a cancelled task delivers no callback.
package io.realm;

public class RealmAsyncTask {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
