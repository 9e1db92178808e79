// Stand-in for Firebase Auth: accounts by e-mail and password or by Facebook token, kept in memory; a new
// Application starts with none, as the Realm store does. Every Task completes on the main looper, where the
// SDK delivers its results.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    static final List<FirebaseUser> accounts = new ArrayList<>();
    /** The e-mails a password reset was asked for; no mail leaves this machine. */
    public static final List<String> passwordResetRequests = new ArrayList<>();
    FirebaseUser currentUser;

    private static Object owner;

    public static FirebaseAuth getInstance() {
        if (owner != ActivityThread.currentApplication()) {
            owner = ActivityThread.currentApplication();
            accounts.clear();
            instance.currentUser = null;
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return complete(() -> {
            FirebaseUser.checkPassword(password);
            if (find(email) != null) throw new FirebaseException("The email address is already in use by another account.");
            FirebaseUser user = new FirebaseUser(email, password, null);
            accounts.add(user);
            currentUser = user;
            return new AuthResult(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return complete(() -> {
            currentUser = accountFor(credential, true);
            return new AuthResult(currentUser);
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return complete(() -> {
            if (find(email) == null) throw new FirebaseException(NO_USER);
            passwordResetRequests.add(email);
            return null;
        });
    }

    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";

    static FirebaseUser find(String email) {
        for (FirebaseUser user : accounts) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    // The account the credential proves. A Facebook token carries the profile it was made from (Base64 of
    // its JSON); its first sign-in creates the account.
    static FirebaseUser accountFor(AuthCredential credential, boolean create) throws Exception {
        if (credential.facebookToken == null) {
            FirebaseUser user = find(credential.email);
            if (user == null) throw new FirebaseException(NO_USER);
            if (!credential.password.equals(user.password)) throw new FirebaseException("The password is invalid or the user does not have a password.");
            return user;
        }
        JSONObject profile = new JSONObject(new String(Base64.decode(credential.facebookToken, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
        String facebookId = profile.getString("id");
        for (FirebaseUser user : accounts) {
            if (facebookId.equals(user.facebookId)) return user;
        }
        if (!create) throw new FirebaseException("The supplied credentials do not correspond to the previously signed in user.");
        // One account per e-mail: an e-mail that signs in with a password is not taken over by Facebook.
        if (find(profile.optString("email", null)) != null) throw new FirebaseException("An account already exists with the same email address but different sign-in credentials. Sign in using a provider associated with this email address.");
        FirebaseUser user = new FirebaseUser(profile.optString("email", null), null, facebookId);
        accounts.add(user);
        return user;
    }

    // A Task that runs the work on the main looper and completes with its result or its exception.
    static <T> Task<T> complete(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
