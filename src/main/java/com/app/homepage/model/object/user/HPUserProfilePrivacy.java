/*
 * Profile kinds turned into ints by ordinal: individual is 0, public_figure 1 and business 2.
 * Reordering the constants changes these numbers, and a null argument throws NullPointerException.
 */
package com.app.homepage.model.object.user;

public enum HPUserProfilePrivacy {
    individual, public_figure, business;

    public static int getProfilePrivacy(HPUserProfilePrivacy privacy) {
        return privacy.ordinal();
    }
}
