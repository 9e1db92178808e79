// Stand-in for Firebase Auth's credential: an e-mail and password, or a Facebook access token.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;
    final String facebookToken;

    AuthCredential(String email, String password, String facebookToken) {
        this.email = email;
        this.password = password;
        this.facebookToken = facebookToken;
    }
}
