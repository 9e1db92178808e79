/*
 * Continues a password change once the first check succeeds: it sets the new Firebase password and
 * hands on to ResetPasswordCompletion, which reads this object's fields, or reports a failed
 * check.
 */
package com.app.homepage;

import com.app.homepage.firebase.HPFirebaseService;

import io.realm.mongodb.App;

class ChangePasswordCompletion implements RealmHelper.Completion {
    final String newPassword;
    final App app;
    final RealmHelper.Completion completion;
    final String oldPassword;

    ChangePasswordCompletion(
            String newPassword,
            App app,
            RealmHelper.Completion completion,
            String oldPassword)
    {
        this.newPassword = newPassword;
        this.app = app;
        this.completion = completion;
        this.oldPassword = oldPassword;
    }

    @Override
    public void onSuccess() {
        HPFirebaseService.shared.changePassword(this.newPassword, new ResetPasswordCompletion(this, new Object[0]));
    }

    @Override
    public void onFail(String error) {
        // The incoming error text is dropped, so callers get this fixed message.
        this.completion.onFail("Old password invalid.");
    }
}
