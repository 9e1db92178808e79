// Stand-in for Realm's RealmModel: the marker every stored class carries (through RealmObject).
package io.realm;

public interface RealmModel {
}
