// Stand-in for Realm Sync's Progress of a transfer; nothing is transferred here, so it is always complete.
package io.realm.mongodb.sync;

public class Progress {
    public boolean isTransferComplete() {
        return true;
    }

    public double getFractionTransferred() {
        return 1.0;
    }
}
