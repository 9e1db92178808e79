// Stand-in for Realm Sync's ProgressListener (the code declares one but never registers it).
package io.realm.mongodb.sync;

public interface ProgressListener {
    void onChange(Progress progress);
}
