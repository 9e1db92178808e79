// Stand-in for Firebase Auth's e-mail provider: makes an e-mail and password credential.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password, null);
    }
}
