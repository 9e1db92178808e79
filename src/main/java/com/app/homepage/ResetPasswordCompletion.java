/*
 * Second step of the password change. Once Firebase accepts the new password, it calls the Realm
 * reset-password function for the current user's email. Success goes to the original completion;
 * on failure, the old Firebase password is restored through ResetPasswordFallbackCompletion.
 */
package com.app.homepage;

import com.app.homepage.firebase.HPFirebaseService;

import io.realm.mongodb.auth.EmailPasswordAuth;

class ResetPasswordCompletion implements RealmHelper.Completion {
    final ChangePasswordCompletion owner;
    final Object[] args;

    ResetPasswordCompletion(ChangePasswordCompletion owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void onSuccess() {
        EmailPasswordAuth emailPasswordAuth = this.owner.app.getEmailPassword();
        final String email = this.owner.app.currentUser().getProfile().getEmail();
        final RealmHelper.Completion completion = this.owner.completion;
        final String oldPassword = this.owner.oldPassword;

        // args is passed through as the reset function's extra arguments. ChangePasswordCompletion
        // supplies an empty array.
        emailPasswordAuth.callResetPasswordFunctionAsync(email, this.owner.newPassword, this.args, result -> {
            if (result.isSuccess()) {
               completion.onSuccess();

            } else {
                // Restore the old Firebase password when the Realm reset fails
                HPFirebaseService.shared.changePassword(oldPassword, new ResetPasswordFallbackCompletion(this, completion, result));
            }
        });
    }

    @Override
    public void onFail(String error) {
        // Firebase rejected the new password, so the Realm step is skipped and Firebase's error is
        // passed on unchanged.
        this.owner.completion.onFail(error);
    }
}
