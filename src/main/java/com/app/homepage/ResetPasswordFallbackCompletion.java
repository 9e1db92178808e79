/*
 * Handles the result of restoring the old Firebase password after the Realm reset failed. Either
 * way the caller gets onFail: with the Realm error if the restore worked, or with the Firebase
 * error if it did not.
 */
package com.app.homepage;

import io.realm.mongodb.App;

class ResetPasswordFallbackCompletion implements RealmHelper.Completion {
    final ResetPasswordCompletion owner;
    final RealmHelper.Completion completion;
    final App.Result result;

    ResetPasswordFallbackCompletion(
            ResetPasswordCompletion owner,
            RealmHelper.Completion completion,
            App.Result result)
    {
        this.owner = owner;
        this.completion = completion;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        // Even when the restore succeeds, the caller gets the Realm reset error.
        this.completion.onFail(this.result.getError().getErrorMessage());
    }

    @Override
    public void onFail(String error) {
        this.completion.onFail(error);
    }
}
