// Stand-in for Realm App Services' e-mail/password provider; App.getEmailPassword() gives the working one.
package io.realm.mongodb.auth;

import io.realm.RealmAsyncTask;
import io.realm.mongodb.App;

public abstract class EmailPasswordAuth {
    public abstract RealmAsyncTask registerUserAsync(String email, String password, App.Callback<Void> callback);

    // Runs the app's reset-password function, which here sets the new password of that e-mail's account.
    public abstract RealmAsyncTask callResetPasswordFunctionAsync(String email, String newPassword, Object[] args,
                                                                  App.Callback<Void> callback);
}
