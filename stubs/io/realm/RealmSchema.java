// Stand-in for Realm's RealmSchema: only names the classes the store holds (the code logs it).
package io.realm;

public class RealmSchema {
    private final String classes;

    RealmSchema(String classes) {
        this.classes = classes;
    }

    @Override
    public String toString() {
        return "RealmSchema" + classes;
    }
}
