/*
 * Adapts a plain Completion to a CompletionSyncUser. On success it casts the value held in the
 * stored App.Result to User and passes it on; a failure message is forwarded unchanged.
 */
package com.app.homepage;

import io.realm.mongodb.App;
import io.realm.mongodb.User;

class UserSyncCompletion implements RealmHelper.Completion {
    final RealmHelper owner;
    final RealmHelper.CompletionSyncUser completion;
    final App.Result result;

    UserSyncCompletion(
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
        this.completion.onSuccess((User) this.result.get());
    }

    @Override
    public void onFail(String error) {
       this.completion.onFail(error);
    }
}
