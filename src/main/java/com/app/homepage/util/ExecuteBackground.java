/*
 * Runs a RealmHelper.CompletionBackground off the main thread: execute runs first, then onSuccess
 * if it returned normally, or onFail with the exception message.
 */
package com.app.homepage.util;

import android.os.AsyncTask;

import com.app.homepage.RealmHelper;

public class ExecuteBackground extends AsyncTask<Void, Void, Void> {

    RealmHelper.CompletionBackground completion;

    public ExecuteBackground(RealmHelper.CompletionBackground completion)
    {
        this.completion = completion;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Both callbacks run on the background thread. An exception thrown by onSuccess itself
        // also ends up in onFail.
        try {
            completion.execute();
            completion.onSuccess();
        }
        catch (Exception e){
            e.printStackTrace();
            completion.onFail(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
