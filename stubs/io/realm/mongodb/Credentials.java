// Stand-in for Realm App Services' Credentials: e-mail and password, checked by App.loginAsync.
package io.realm.mongodb;

public class Credentials {
    final String email;
    final String password;

    private Credentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public static Credentials emailPassword(String email, String password) {
        return new Credentials(email, password);
    }
}
