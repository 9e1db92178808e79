// Stand-in for Realm App Services' User: a logged-in account of the App stand-in, with a token per login.
package io.realm.mongodb;

import java.util.UUID;

public class User {
    private final String id;
    private final String email;
    private final String accessToken = UUID.randomUUID().toString();

    User(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserProfile getProfile() {
        return new UserProfile(email);
    }

    public void logOut() {
        App.logOut(this);
    }
}
