/*
 * Application subclass that starts Realm, Places and Branch, publishes itself through the static
 * shared field, and turns Firebase Analytics collection on or off from a stored CCPA flag. It also
 * runs post creation: createPost refuses to start while another upload is flagged, updates
 * HomePageFragment's progress views, and hands the work to RealmHelper, whose callbacks clear the
 * flag and show the result on the main thread. onResume, onPause and onTerminate keep the current
 * user's online flag in Realm in step with the app, and onTerminate also cancels any transaction
 * and logs out.
 */
package com.app.homepage;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.realm.Realm;

public class MyApp extends Application {
    /**
     * Set in onCreate and cleared in onTerminate, so it is null outside that span.
     */
    public static MyApp shared;
    /**
     * Set by onResume(Activity) and used as the host for the alerts createPost shows.
     */
    public static Activity currentActivity;
    /**
     * True from the start of createPost until its onSuccess or onFail callback runs, which blocks
     * a second post.
     */
    public boolean isPosting = false;
    /**
     * Also blocks createPost while true, but nothing in this class sets it.
     */
    public boolean isSendChat = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Places.initialize(this, BuildConfig.API_KEYY);
        if (BuildConfig.DEBUG) Branch.enableTestMode();
        // Tells Branch that session initialisation will be started later, not automatically at
        // startup.
        Branch.expectDelayedSessionInitialization(true);
        Branch.getAutoInstance(this);
        MyApp.shared = this;

        SharedPreferences prefs = getSharedPreferences("CCPA_Condition", MODE_PRIVATE);
        // When ccpaChecked is true, analytics collection is disabled. A missing key reads as
        // false, so collection is on by default.
        boolean ccpaChecked = prefs.getBoolean("ccpaChecked", false);
        Log.d("MyAppLog", "FirebaseCollectionEnabled: " + !ccpaChecked);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(!ccpaChecked);
    }

    public void createPost(String body, Uri imageTemp) {
        // A new post is refused while a post or a chat upload is in flight. The user sees an error
        // and no state changes.
        if (isSendChat == true || isPosting == true) {
            Log.v("MainActivityLog", "Is Posting...");
            AlertHelper.showError(MyApp.currentActivity,
                    "You are uploading a file, wait until the end of the upload to try start a new one.");

        } else {
            // Set before any UI work, so a call made while the upload is running is rejected.
            this.isPosting = true;
            // The fragment may not exist. The progress views are then skipped, but the upload
            // still starts.
            if (HomePageFragment.instance != null) {
                HomePageFragment.instance.progressBar.setProgress(0);
                HomePageFragment.instance.progressBar.setMax(100);
                HomePageFragment.instance.progressBar.setVisibility(View.VISIBLE);
                HomePageFragment.instance.progressCreatePost.setVisibility(View.VISIBLE);
                HomePageFragment.instance.createPost.setVisibility(View.GONE);
                if (MainActivity.shared.fileType == Constants.VIDEO_TYPE)
                    AlertHelper.showWarning(MyApp.currentActivity,
                            "Some videos will take a few minutes to upload. We will notify you when your video is posted.");
            }

            // Uses MainActivity.file's absolute path when a file is set. Otherwise the path is
            // resolved from the content URI imageTemp.
            RealmHelper.shared.createPost(MainActivity.shared, HPGlobalService.shared.getMe(), body, imageTemp, MainActivity.file == null ? FunctionUtil.getRealPathFromURI(this, imageTemp) : MainActivity.file.getAbsolutePath(), new RealmHelper.CompletionProgress() {
                @Override
                public void onSuccess() {
                    // Cleared before the view updates, so new posts are allowed again even when
                    // the fragment is gone.
                    MyApp.this.isPosting = false;
                    if (HomePageFragment.instance != null) {
                        HomePageFragment.instance.progressBar.setVisibility(View.GONE);
                        HomePageFragment.instance.progressCreatePost.setVisibility(View.GONE);
                        HomePageFragment.instance.createPost.setVisibility(View.VISIBLE);
                    }
                    // The success alert is sent through runOnMainThread, so it is shown on the UI
                    // thread.
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertHelper.showSuccess(MainActivity.shared, "Post created successfully");
                        }
                    });
                }

                @Override
                public void onFail(final String error) {
                    MyApp.this.isPosting = false;
                    if (HomePageFragment.instance != null) {
                        HomePageFragment.instance.progressCreatePost.setVisibility(View.GONE);
                        HomePageFragment.instance.createPost.setVisibility(View.VISIBLE);
                        HomePageFragment.instance.progressBar.setVisibility(View.GONE);
                    }
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertHelper.showError(MainActivity.shared, error);
                        }
                    });
                }

                @Override
                public void onProgress(final int progress) {
                    // Each progress value is applied on the main thread. The fragment is checked
                    // again there because it may be gone by the time the runnable runs.
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (HomePageFragment.instance != null) {
                                HomePageFragment.instance.progressBar.setProgress(progress);
                            }
                        }
                    });

                }
            });

        }
    }

    /**
     * Not an Application lifecycle override; the activity is passed in. It records the activity,
     * clears every notification the app has posted, and marks the user online only if a user is
     * loaded, the Realm is open and the user is not already online.
     */
    public void onResume(Activity activity) {
        MyApp.currentActivity = activity;
        ((NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE)).cancelAll();
        if (HPGlobalService.shared.getMe() != null && !RealmHelper.shared.isRealmClosed()) {
            if (!HPGlobalService.shared.getMe().realmGet$isOnline()) {
                RealmHelper.shared.updateOnline(HPGlobalService.shared.getMe().realmGet$_id(), true);
            }
        }
    }

    public void onPause() {
        // Unlike onResume, this writes offline without first checking the user's current online
        // flag.
        if (HPGlobalService.shared.getMe() != null && !RealmHelper.shared.isRealmClosed()) {
            RealmHelper.shared.updateOnline(HPGlobalService.shared.getMe().realmGet$_id(), false);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The user is marked offline first, then any open transaction is cancelled and the session
        // logged out, and only after that is shared cleared.
        if (HPGlobalService.shared.getMe() != null && !RealmHelper.shared.isRealmClosed()) {
            RealmHelper.shared.updateOnline(HPGlobalService.shared.getMe().realmGet$_id(), false);
        }
        RealmHelper.shared.cancelTransaction();
        RealmHelper.shared.logout(false);
        MyApp.shared = null;
    }
}
