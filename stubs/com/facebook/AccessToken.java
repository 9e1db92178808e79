// Stand-in for a Facebook access token. The stand-in's token is the signed-in profile itself
// ({"id","email","first_name","last_name"} as JSON, URL-safe Base64), which GraphRequest and the Firebase
// Auth stand-in read back, as Facebook's servers would look the token up.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
