// Stand-in for Realm Java (its engine is native code for phones only): every Realm instance works on one
// in-memory ObjectStore per Application. Callbacks, async loads and change listeners run on the main looper.
package io.realm;

import android.content.Context;

public class Realm {
    private static Context applicationContext;
    private static ObjectStore store;
    private boolean closed;

    private Realm() {
    }

    // A new Application starts a fresh store (and fresh io.realm.mongodb accounts): Robolectric makes a
    // new Application for every test, so each test starts with an empty database.
    public static void init(Context context) {
        if (context == applicationContext) return;
        applicationContext = context;
        store = new ObjectStore();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    static ObjectStore store() {
        if (store == null) store = new ObjectStore();
        return store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static RealmAsyncTask getInstanceAsync(RealmConfiguration configuration, Callback callback) {
        RealmAsyncTask task = new RealmAsyncTask();
        Realm realm = new Realm();
        store().main.post(() -> {
            if (!task.isCancelled()) callback.onSuccess(realm);
        });
        return task;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void insert(RealmModel object) {
        store().put(object);
    }

    public void insertOrUpdate(RealmModel object) {
        store().put(object);
    }

    public boolean isInTransaction() {
        return store().inTransaction;
    }

    // Nothing is rolled back: the transaction only ends, and executeTransactionAsync reports an error.
    public void cancelTransaction() {
        store().inTransaction = false;
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    // Runs the transaction later on the main looper, as Realm runs it on a background thread: the caller's
    // objects and lists do not change under it. Commits, then posts onSuccess, or onError if it threw or was
    // cancelled. Transactions run in the order they were asked for.
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        RealmAsyncTask task = new RealmAsyncTask();
        ObjectStore s = store();
        Runnable run = () -> {
            Throwable error = null;
            s.inTransaction = true;
            try {
                transaction.execute(this);
                if (!s.inTransaction) error = new IllegalStateException("The transaction was cancelled.");
            } catch (Throwable e) {
                error = e;
            }
            s.commit();
            Throwable failure = error;
            s.main.post(() -> {
                if (task.isCancelled()) return;
                if (failure == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    failure.printStackTrace();
                }
            });
        };
        s.main.post(run);
        return task;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store().classNames());
    }

    public boolean isClosed() {
        return closed;
    }

    // Listeners registered through a closed Realm hear of no more changes (the app reads everything
    // through one Realm at a time).
    public void close() {
        closed = true;
        store().unwatchAll();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public abstract static class Callback {
        public abstract void onSuccess(Realm realm);

        public void onError(Throwable exception) {
        }
    }
}
