/*
 * Serves as the launch screen: it starts or re-enters a Branch deep-link session and, on its first
 * resume, sends the user to LoginActivity or MainActivity. onResume reads the stored user id and
 * asks the Realm app for its current user. With no stored id it requests permission and then opens
 * login; with a stored id it opens that user's Realm and loads their profile. A 5-second
 * main-thread timeout falls back to login, and a one-element flag checked by the timeout and by
 * the permission and profile-loading callbacks makes whichever of them runs later do nothing.
 * Branch links carrying a user_id are handled by the shared listener, which works through
 * MainActivity.shared to show that user's card or offer a contact request.
 */
package com.app.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.facebook.FacebookSdk;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.realm.mongodb.App;
import io.realm.mongodb.AppConfiguration;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one instance of this activity. It is set true on the first
     * onResume and never reset in this class. Once true, later onStart calls skip the Branch
     * session start and onResume skips the startup flow, while onNewIntent forwards to
     * MainActivity.
     */
    public static boolean started = false;
    /**
     * Set to the most recently created SplashActivity in onCreate and not cleared anywhere in this
     * class.
     */
    public static SplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BranchUrl", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_splash);
        FacebookSdk.fullyInitialize();
        FunctionUtil.changeStatusBarColor(SplashActivity.this, R.color.sign_up_background_color);
    }

    @Override
    public void onStart() {
        super.onStart();
        getIntent().getExtras();
        // On a first launch onStart runs before onResume sets started, so the Branch session
        // starts exactly once here. The launch intent's data URI is passed in so a link that
        // opened the app is read.
        if(!started) {
            if (getIntent() != null)
                Branch.sessionBuilder(this).withCallback(branchReferralInitListener)
                        .withData(getIntent() != null ? getIntent().getData() : null).init();
            else
                Branch.sessionBuilder(this).withCallback(branchReferralInitListener).init();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("BranchUrl", "Entrou");
        this.setIntent(intent);
        // Branch reads this extra as a request for a fresh session, so reInit reports the link
        // carried by the new intent rather than the earlier one.
        if (intent != null) intent.putExtra("branch_force_new_session", true);
        Branch.sessionBuilder(this)
                .withCallback(branchReferralInitListener)
                .reInit();
        // After startup has run, a new intent is forwarded to MainActivity with reload set.
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking another
        // copy. Any userInfo extra is copied across unchanged.
        if(started) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("reload", true);
            if(getIntent().getExtras() != null)
                if(getIntent().getExtras().getString("userInfo") != null)
                    i.putExtra("userInfo", getIntent().getExtras().getString("userInfo"));
            startActivityIfNeeded(i, 0);
        }

    }

    /**
     * Called by Branch when a session starts or restarts. Only a successful result whose params
     * contain user_id leads to any action. The lookup runs only while MainActivity.shared exists,
     * because every dialog and fragment below is shown through it. Exceptions thrown while parsing
     * or handling are caught and dropped.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            try{
                if (error == null) {
                    if (referringParams != null) {
                        if (referringParams.has("user_id")) {
                            Log.d("BranchUrl", "Scanned or click on BranchURL");
                            if(MainActivity.shared != null) {
                                RealmHelper.shared.getUserById(referringParams.getString("user_id"), new RealmHelper.CompletionUser() {
                                    @Override
                                    public void onSuccess(HPUser userFound) {
                                        try {
                                            boolean isConnection = HPGlobalService.shared.isConnection(userFound._id);
                                            boolean contactSent = HPGlobalService.shared.isContact(userFound._id);
                                            // A link to the current user's own profile is ignored.
                                            // This check happens after the connection and contact
                                            // flags are read.
                                            if(HPGlobalService.shared.getMe()._id.equals(userFound._id)){
                                                return;
                                            }
                                            // isBlocked receives the found user and the current
                                            // user's id. When it returns true, only a log line is
                                            // written.
                                            boolean isBlock = HPGlobalService.shared.isBlocked(userFound, HPGlobalService.shared.getMe()._id);
                                            if(!isBlock) {
                                                // If the users are already connected or a contact is
                                                // already recorded, the found user's card opens at
                                                // the currently selected tab position. Otherwise the
                                                // user is asked before any request is sent.
                                                if (isConnection || contactSent) {
                                                    MainActivity.shared.openFragment(MainActivity.shared.positionSelected, OthersCardFragment.newInstance(userFound, MainActivity.shared.positionSelected));
                                                } else {
                                                    AlertHelper.showAlertDialog(MainActivity.shared, "Send Request", "Do you want to send a contact request to " + userFound.fullname() + "?",
                                                            new ButtonAction("No", new ButtonAction.Event() {
                                                                @Override
                                                                public void onClick() {

                                                                }
                                                            }),
                                                            new ButtonAction("Yes", new ButtonAction.Event() {
                                                                @Override
                                                                public void onClick() {
                                                                    // The arguments are the found user's id, then the
                                                                    // current user's id. The outcome is shown through
                                                                    // MainActivity.shared as a success or error alert.
                                                                    RealmHelper.shared.addRequestContact(userFound._id, HPGlobalService.shared.getMe()._id, new RealmHelper.Completion() {
                                                                        @Override
                                                                        public void onSuccess() {
                                                                            AlertHelper.showSuccess(MainActivity.shared, "Your request has been sent succesfully");
                                                                            Log.d("BranchUrl", "Added Contact Request for " + userFound.fullname());
                                                                        }

                                                                        @Override
                                                                        public void onFail(String error) {
                                                                            AlertHelper.showError(MainActivity.shared, error);
                                                                        }
                                                                    });
                                                                }
                                                            }));
                                                }
                                            }else{
                                                Log.d("BranchUrl", "User Blocked");
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(MainActivity.shared, error);
                                    }
                                });
                            }
                            // This is logged even when MainActivity.shared is null and no lookup
                            // ran.
                            Log.d("BranchUrl", referringParams.getString("user_id"));
                        }
                    }
                }
            }catch (Exception e){ }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SplashActivity", "Opened");
        if (!started) {
            started = true;
            RealmHelper.shared.logoutAdm();
            SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
            // An empty id, which is also the default when nothing is stored, selects the
            // first-time path below that ends at login.
            String myId = sharedPreferences.getString("_id", "");
            sharedPreferences.getBoolean("watchedTutorial", false);
            App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID")
                    .build());
            // If asking for the current user throws IllegalStateException, every Realm session is
            // logged out and the User preferences are wiped synchronously with commit. myId is
            // then emptied, so the flow falls into the no-stored-user branch.
            try {
                app.currentUser();
            } catch (IllegalStateException e) {
                RealmHelper.shared.logoutAll();
                sharedPreferences.edit().clear().commit();
                myId = "";
            }
            TextView text = findViewById(R.id.text);
            // Guards against both the timeout and the callbacks opening the next screen
            final boolean[] executed = {false};
            // Fallback: if 5000 ms pass with executed still false, any pending Realm transaction
            // is cancelled, Firebase is initialised and login opens. Every branch below removes
            // this runnable once it has chosen a destination.
            Handler timeoutHandler = new Handler(Looper.getMainLooper());
            Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (executed[0])
                        return;
                    executed[0] = true;
                    RealmHelper.cancelTransaction();
                    HPFirebaseService.shared.init();
                    openLoginActivity();
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, 5000);
            if (myId.isEmpty()) {
                app.currentUser();
                // Without a connected Wi-Fi or mobile network, the user sees a toast and goes
                // straight to login with no permission request.
                if(haveNetworkConnection()) {
                    RealmHelper.shared.grantPermission(new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            if (executed[0])
                                return;
                            executed[0] = true;
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            // An open Realm is closed before moving on. The hand-off to login is
                            // then posted 500 ms later on the main thread.
                            if (RealmHelper.shared.getRealm() != null) {
                                if (!RealmHelper.shared.getRealm().isClosed())
                                    RealmHelper.shared.getRealm().close();
                            }
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    HPFirebaseService.shared.init();
                                    openLoginActivity();
                                }
                            };
                            mainHandler.postDelayed(myRunnable, 500);
                        }

                        @Override
                        public void onFail(String error) {
                            if (executed[0])
                                return;
                            executed[0] = true;
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            if (error != null && !error.isEmpty()) {
                                Log.d("SplashActivity", error);
                            }
                            HPFirebaseService.shared.init();
                            openLoginActivity();
                        }
                    });
                }else{
                    Toast.makeText(this, "No Internet Connection Available", Toast.LENGTH_LONG).show();
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    HPFirebaseService.shared.init();
                    openLoginActivity();
                }

            } else {
                RealmHelper.shared.logoutAdm();
                // A stored id with no logged-in Realm user goes straight to login.
                if (app.currentUser() != null) {
                    RealmHelper.shared.initRealm(app.currentUser(), new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            // The timeout is cancelled once the Realm opens, so only the delayed
                            // step below can still set executed. Its check still matters if the
                            // timeout had already fired before this callback arrived.
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (executed[0])
                                        return;
                                    executed[0] = true;
                                    HPFirebaseService.shared.init();
                                    HPGlobalService.shared.initMe(SplashActivity.this, new RealmHelper.CompletionUser() {
                                        @Override
                                        public void onSuccess(HPUser user) {
                                            // A valid user goes to MainActivity with reload and
                                            // any incoming userInfo extra. A null or invalid user,
                                            // or a failed profile load, opens login instead.
                                            if (user != null && user.isValid()) {
                                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                i.putExtra("reload", true);
                                                if(getIntent().getExtras() != null)
                                                    if(getIntent().getExtras().getString("userInfo") != null)
                                                        i.putExtra("userInfo", getIntent().getExtras().getString("userInfo"));
                                                startActivityIfNeeded(i, 0);
                                            } else {
                                                openLoginActivity();
                                            }
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            openLoginActivity();
                                        }
                                    });

                                }
                            };
                            mainHandler.postDelayed(myRunnable, 500);
                        }

                        @Override
                        public void onFail(String error) {
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            HPFirebaseService.shared.init();
                            openLoginActivity();
                        }
                    });
                } else {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    HPFirebaseService.shared.init();
                    openLoginActivity();
                }
            }
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Starts login on top of this activity, without finishing the splash and without intent flags.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Scans every network that ConnectivityManager reports. It returns true when at least one
     * network whose type name is WIFI or MOBILE, ignoring case, is connected. For example, a
     * disconnected Wi-Fi entry plus a connected mobile entry gives true. A connected network with
     * any other type name, such as ETHERNET, gives false on its own.
     */
    private boolean haveNetworkConnection()  {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }


}
