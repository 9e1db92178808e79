// Stand-in for Realm App Services' UserProfile: the e-mail the user registered with.
package io.realm.mongodb;

public class UserProfile {
    private final String email;

    UserProfile(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
