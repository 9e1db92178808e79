// Stand-in for Firebase Auth's user: one in-memory account of FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.util.UUID;

public class FirebaseUser {
    final String uid = UUID.randomUUID().toString().replace("-", "");
    final String email;
    String password;
    final String facebookId;

    FirebaseUser(String email, String password, String facebookId) {
        this.email = email;
        this.password = password;
        this.facebookId = facebookId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        // Neither this nor updatePassword checks how recent the sign-in is, unlike Firebase, which
        // fails such changes with FirebaseAuthRecentLoginRequiredException after an old sign-in.
        return FirebaseAuth.complete(() -> {
            FirebaseAuth.accounts.remove(this);
            if (FirebaseAuth.getInstance().currentUser == this) FirebaseAuth.getInstance().signOut();
            return null;
        });
    }

    public Task<Void> updatePassword(String newPassword) {
        return FirebaseAuth.complete(() -> {
            checkPassword(newPassword);
            password = newPassword;
            return null;
        });
    }

    /** Succeeds when the credential proves this very account. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.complete(() -> {
            if (FirebaseAuth.accountFor(credential, false) != this) {
                throw new FirebaseException("The supplied credentials do not correspond to the previously signed in user.");
            }
            return null;
        });
    }

    static void checkPassword(String password) throws FirebaseException {
        if (password == null || password.length() < 6) {
            throw new FirebaseException("The given password is invalid. [ Password should be at least 6 characters ]");
        }
    }
}
