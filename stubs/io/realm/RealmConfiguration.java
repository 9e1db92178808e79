// Stand-in for Realm's RealmConfiguration. Every configuration opens the one shared in-memory store.
package io.realm;

public class RealmConfiguration {
    protected RealmConfiguration() {
    }
}
