// Stand-in for Realm Sync's SyncConfiguration: a user and a partition; the Realm it opens is the shared
// in-memory store (nothing is synced).
package io.realm.mongodb.sync;

import io.realm.RealmConfiguration;
import io.realm.mongodb.User;

import java.util.concurrent.TimeUnit;

public class SyncConfiguration extends RealmConfiguration {
    private final User user;
    private final String partition;

    private SyncConfiguration(User user, String partition) {
        this.user = user;
        this.partition = partition;
    }

    public static class Builder {
        private final User user;
        private final String partition;

        public Builder(User user, String partition) {
            this.user = user;
            this.partition = partition;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public Builder waitForInitialRemoteData(long timeout, TimeUnit unit) {
            return this;
        }

        public SyncConfiguration build() {
            return new SyncConfiguration(user, partition);
        }
    }
}
