// Stand-in for Realm's generated-proxy interface. The models test for it, but the stand-in never
// makes proxies: it stores the model instances themselves.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
