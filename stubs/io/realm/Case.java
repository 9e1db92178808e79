// Stand-in for Realm's Case: whether string conditions of a query ignore case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
