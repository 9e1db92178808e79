/*
 * Adapts a RealmHelper.Completion into a CompletionSyncUser: on success it passes the User held by
 * the App.Result to the wrapped completion, and on failure it forwards the error text unchanged.
 */
package com.app.homepage;

import io.realm.mongodb.App;
import io.realm.mongodb.User;

/**
 * Behaves like UserSyncCompletion: it hands over the result's User on success and passes failures
 * through.
 */
class LoginUserSyncCompletion implements RealmHelper.Completion {
    final RealmHelper owner;
    final RealmHelper.CompletionSyncUser completion;
    final App.Result result;

    LoginUserSyncCompletion(
            RealmHelper owner,
            RealmHelper.CompletionSyncUser completion,
            App.Result result)
    {
        this.owner = owner;
        this.completion = completion;
        this.result = result;
    }

    @Override
    public void onSuccess() {
        // The result is read only when success is reported, and a value that is not a User would
        // fail this cast.
        this.completion.onSuccess((User) this.result.get());
    }

    @Override
    public void onFail(String error) {
        this.completion.onFail(error);
    }
}
