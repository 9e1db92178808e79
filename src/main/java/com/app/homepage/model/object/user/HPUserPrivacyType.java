/*
 * Privacy levels that convert to and from strings. upPublic is written as "public" because public
 * is a Java keyword and can't be a constant name.
 */
package com.app.homepage.model.object.user;

public enum HPUserPrivacyType {
    me, contacts, connections, upPublic;

    /**
     * null gives me and "contacts" gives contacts. Any other unknown or wrongly cased text, such
     * as "Public", makes valueOf throw IllegalArgumentException.
     */
    public static HPUserPrivacyType getHPUserPrivacy(String value) {
        if (value == null) {
            return me;
        } else if (value.equals("public")) {
            return upPublic;
        } else {
            return HPUserPrivacyType.valueOf(value);
        }
    }

    /**
     * This reverses getHPUserPrivacy: upPublic gives "public" and null gives "me".
     */
    public static String getName(HPUserPrivacyType value) {
        if (value == null) {
            return me.name();
        } else if (value == upPublic) {
            return "public";
        } else {
            return value.name();
        }
    }
}
