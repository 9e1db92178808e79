// Stand-in for Realm App Services' App (the sign-in server): e-mail/password accounts kept per Application
// (fresh after a new Realm.init), shared by every App instance, with the operator's admin account that the server
// holds. Async callbacks run on the main looper.
package io.realm.mongodb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.mongodb.auth.EmailPasswordAuth;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class App {
    private static final String ADMIN_EMAIL = "ADMIN_USERNAME";
    private static final String ADMIN_PASSWORD = "ADMIN_PASSWORD";
    private static Context owner;
    // e-mail -> {user id, password}
    private static final Map<String, String[]> accounts = new HashMap<>();
    // user id -> user, logged in, the last login last
    private static final LinkedHashMap<String, User> loggedIn = new LinkedHashMap<>();

    /**
     * The configuration is ignored and no server is contacted, unlike Realm's App, which signs in
     * against the server its configuration names; the accounts live only in memory.
     */
    public App(AppConfiguration configuration) {
        if (owner != Realm.getApplicationContext()) {
            owner = Realm.getApplicationContext();
            accounts.clear();
            loggedIn.clear();
            accounts.put(ADMIN_EMAIL, new String[]{UUID.randomUUID().toString(), ADMIN_PASSWORD});
        }
    }

    public User currentUser() {
        User current = null;
        for (User user : loggedIn.values()) current = user;
        return current;
    }

    public Map<String, User> allUsers() {
        return new LinkedHashMap<>(loggedIn);
    }

    public RealmAsyncTask loginAsync(Credentials credentials, Callback<User> callback) {
        String[] account = accounts.get(credentials.email);
        if (account == null || !account[1].equals(credentials.password)) {
            return post(callback, null, new AppException("INVALID_EMAIL_PASSWORD", "invalid username/password"));
        }
        User user = new User(account[0], credentials.email);
        loggedIn.remove(user.getId());
        loggedIn.put(user.getId(), user);
        return post(callback, user, null);
    }

    static void logOut(User user) {
        loggedIn.remove(user.getId());
    }

    // The sync server's DELETE /auth/user/<id> (stubs/standin): only the signed-in admin's token may remove an account.
    public static synchronized boolean deleteAccount(String adminToken, String userId) {
        boolean admin = false;
        for (User user : loggedIn.values()) {
            admin |= ADMIN_EMAIL.equals(user.getProfile().getEmail()) && user.getAccessToken().equals(adminToken);
        }
        if (!admin || !accounts.values().removeIf(account -> account[0].equals(userId))) return false;
        loggedIn.remove(userId);
        return true;
    }

    public EmailPasswordAuth getEmailPassword() {
        return new EmailPasswordAuth() {
            @Override
            public RealmAsyncTask registerUserAsync(String email, String password, Callback<Void> callback) {
                if (accounts.containsKey(email)) {
                    return post(callback, null, new AppException("ACCOUNT_NAME_IN_USE", "name already in use"));
                }
                accounts.put(email, new String[]{UUID.randomUUID().toString(), password});
                return post(callback, null, null);
            }

            // The args are ignored and the password is set at once, unlike Realm, which passes
            // them to the reset function defined on the server.
            @Override
            public RealmAsyncTask callResetPasswordFunctionAsync(String email, String newPassword, Object[] args,
                                                                 Callback<Void> callback) {
                String[] account = accounts.get(email);
                if (account == null) return post(callback, null, new AppException("USER_NOT_FOUND", "user not found"));
                account[1] = newPassword;
                return post(callback, null, null);
            }
        };
    }

    private static <T> RealmAsyncTask post(Callback<T> callback, T value, AppException error) {
        RealmAsyncTask task = new RealmAsyncTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!task.isCancelled()) callback.onResult(new Result<>(value, error));
        });
        return task;
    }

    public interface Callback<T> {
        void onResult(Result<T> result);
    }

    /**
     * Unlike Realm's App.Result, there is no getOrThrow or getOrDefault, only these three
     * accessors.
     */
    public static class Result<T> {
        private final T value;
        private final AppException error;

        private Result(T value, AppException error) {
            this.value = value;
            this.error = error;
        }

        public boolean isSuccess() {
            return error == null;
        }

        public T get() {
            return value;
        }

        public AppException getError() {
            return error;
        }
    }
}
