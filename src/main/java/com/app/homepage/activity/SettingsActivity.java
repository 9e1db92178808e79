/*
 * Runs the account settings screen: switches for push notifications and the CCPA opt-out, links to
 * other screens and web pages, logout, and account deletion. Deleting an account first
 * reauthenticates through HPFirebaseService, then deletes the user through RealmHelper, then logs
 * out of both and returns to LoginActivity. Password users enter their password in a dialog, while
 * Facebook users log in again, and the callback registered in onCreate runs the same chain with a
 * Facebook credential. That callback gets the login result through mCallbackManager, which
 * onActivityResult feeds, so onCreate must have run first.
 */
package com.app.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.Arrays;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.second_button) ImageView secondButton;
    @BindView(R.id.second_text) TextView secondText;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.push_notifications) SwitchCompat pushNotification;
    @BindView(R.id.ccpa) SwitchCompat ccpa;
    @BindView(R.id.app_version) TextView appVersion;
    @BindView(R.id.change_password) LinearLayout changePassword;

    /**
     * Created in onCreate and fed by onActivityResult; it passes Facebook login results to the
     * callback registered on LoginManager.
     */
    public CallbackManager mCallbackManager;

    /**
     * Set to the newest instance at the end of onCreate and null until then.
     */
    public static SettingsActivity shared = null;

    @OnClick(R.id.blocked_users) public void onBlockedUsersClick() {
        startActivity(new Intent(this, BlockedUsersActivity.class));
    }

    @OnClick(R.id.ccpa_info) public void onCCPAInfoClick() {
        AlertHelper.showAlertDialog(this, "Information", "Pursuant to the California Consumer Privacy Act, CA residents have certain opt out options available. Our terms in  accord with the California Consumer Privacy Act can be found in Settings. As a California resident, if you select this options you will need to close the app after opting out  in order for it to be effective. If you do not select this options you will help us make this app better and we will be able to analyze any crashes it may occur.", null, null);
    }

    @OnClick(R.id.delete_account) public void onDeleteAccountClick() {
        // Looks for a password in preferences named after the lowercased account email and passes
        // it to the password dialog, using an empty string when none is stored. It needs a
        // signed-in Firebase user.
        String savedPassword = getSharedPreferences(HPFirebaseService.shared.mAuth.getCurrentUser().getEmail().toLowerCase(), Context.MODE_PRIVATE).getString("password", "");
        // Facebook accounts have no password, so "Yes" starts a Facebook login asking for email
        // and public_profile. The deletion itself runs in the LoginManager callback set up in
        // onCreate.
        if (HPGlobalService.shared.getMe().realmGet$isFacebookUser().booleanValue() == true) {
            AlertHelper.showAlertDialog(this, getString(R.string.app_name), "Are you sure you want to delete this account?", new ButtonAction("Yes", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    LoginManager.getInstance().logInWithReadPermissions(SettingsActivity.this, Arrays.asList("email", "public_profile"));
                }

            }), new ButtonAction("No", new ButtonAction.Event() {
                @Override
                public void onClick() {

                }

            }));
        } else {
            AlertHelper.showAlertDialogWithPassword(this, getString(R.string.app_name), "Are you sure you want to delete this account?", savedPassword, new ButtonAction("Yes", new ButtonAction.EventWithPassword() {
                @Override
                public void onClick(String password) {
                    // An empty password is rejected before any request is made; any other value
                    // goes to reauthenticate.
                    if (!password.isEmpty()) {
                        try {
                            AlertHelper.showProgress(SettingsActivity.this);
                            // A one-element array lets the inner callbacks change the flag. Once
                            // it is set, later onSuccess calls from deleteUser return at once, so
                            // logout and navigation run at most once.
                            final boolean[] deleted = {false};
                            // Reauthentication must succeed before deleteUser is called; a failure
                            // at either step dismisses the progress dialog and shows the error.
                            HPFirebaseService.shared.reauthenticate(password, new RealmHelper.Completion() {

                                @Override
                                public void onSuccess() {
                                    RealmHelper.shared.deleteUser(new RealmHelper.Completion() {
                                        @Override
                                        public void onSuccess() {
                                            if (deleted[0]) return;
                                            deleted[0] = true;
                                            // The final steps touch dialogs and start an activity,
                                            // so they are posted to the main thread.
                                            FunctionUtil.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertHelper.dismissProgress();
                                                    // These logout calls pass false, unlike
                                                    // onLogoutClick, which uses the one-argument forms.
                                                    HPFirebaseService.shared.logout(SettingsActivity.this, false);
                                                    RealmHelper.shared.logout(false);
                                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities
                                                    // above an existing LoginActivity in the task, and
                                                    // finish removes this screen.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    SettingsActivity.this.startActivity(intent);
                                                    SettingsActivity.this.finish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            AlertHelper.dismissProgress();
                                            AlertHelper.showError(SettingsActivity.this, error);
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String error) {
                                    AlertHelper.dismissProgress();
                                    AlertHelper.showError(SettingsActivity.this, error);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertHelper.dismissProgress();
                            AlertHelper.showError(SettingsActivity.this, e.getMessage());
                        }
                     } else {
                        AlertHelper.showError(SettingsActivity.this, "Please put a valid password");
                     }
                }

            }), new ButtonAction("No", new ButtonAction.Event() {
                @Override
                public void onClick() {

                }

            }));
        }
    }

    @OnClick(R.id.logout) public void onLogoutClick() {
        AlertHelper.showAlertDialog(this, getString(R.string.app_name), "Are you sure you want to logout?", new ButtonAction("Yes", new ButtonAction.Event() {
            @Override
            public void onClick() {
                // Signs out of Firebase, then Realm, then opens LoginActivity. An exception at any
                // step is only printed, and the user stays on this screen.
                try {
                    HPFirebaseService.shared.logout(SettingsActivity.this);
                    RealmHelper.shared.logout();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SettingsActivity.this.startActivity(intent);
                    SettingsActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }), new ButtonAction("No", new ButtonAction.Event() {
            @Override
            public void onClick() {

            }

        }));
       }


    @OnClick(R.id.change_password) public void onChangePasswordClick() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @OnClick(R.id.back_button) public void onBack() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp)getApplication()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp)getApplication()).onResume(this);
    }

    @OnClick(R.id.about_us) public void onAboutUsClick() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @OnClick(R.id.tutorial) public void onTutorialClick() {
        FunctionUtil.openWebUrl(this, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/");
    }

    @OnClick(R.id.privacy_policy) public void onPrivacyPolicyClick() {
        FunctionUtil.openWebUrl(this, "https://company.example/privacy-policy/");
    }

    @OnClick(R.id.homepage_terms) public void onHomepageTermsClick() {
        FunctionUtil.openWebUrl(this, "https://company.example/terms-and-conditions/");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);

        title.setText("Settings");
        secondText.setVisibility(View.INVISIBLE);
        // A Facebook account has no password to change, so that row is hidden.
        if (HPGlobalService.shared.getMe().realmGet$isFacebookUser().booleanValue() == true) {
            changePassword.setVisibility(View.GONE);
        }
        // The switch takes the stored value before its listener is attached, so setting the
        // starting state does not trigger an update.
        pushNotification.setChecked(HPGlobalService.shared.getMe().realmGet$isPushNotificationEnabled());
        pushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change calls updatePushNotification; a new state that matches the
                // stored flag does nothing.
                if (HPGlobalService.shared.getMe().realmGet$isPushNotificationEnabled().booleanValue() == isChecked) {
                    return;
                } else {
                    RealmHelper.shared.updatePushNotification(isChecked);
                }
            }
        });

        // ccpa setting pulled from locals
        final SharedPreferences sharedPreferences = getSharedPreferences("CCPA_Condition", Context.MODE_PRIVATE);
        // When the flag was never saved it defaults to false, meaning not opted out.
        boolean ccpaChecked = sharedPreferences.getBoolean("ccpaChecked", false);
        ccpa.setChecked(ccpaChecked);
        ccpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ccpaChecked", isChecked);
                // commit writes synchronously, so the choice is stored before analytics is
                // switched.
                editor.commit();
                // Checked means opted out, so collection gets the opposite value: checked turns
                // analytics off and unchecked turns it on.
                FirebaseAnalytics.getInstance(SettingsActivity.this).setAnalyticsCollectionEnabled(!isChecked);
            }
        });

        appVersion.setText("0.0.21 A");
        mCallbackManager = CallbackManager.Factory.create();
        // This callback serves the Facebook branch of onDeleteAccountClick: every successful login
        // handled here starts the account deletion.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Requests the user's profile with the new token. The response is only
                        // logged; the Firebase credential is built from the token itself.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // The progress dialog opens only once the profile request
                                        // completes, not when the login succeeds.
                                        AlertHelper.showProgress(SettingsActivity.this);
                                        Log.v("LoginActivity", response.toString());
                                        AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                                        try {
                                            // Same once-only guard as in the password path, so
                                            // duplicate success calls do not log out or navigate
                                            // twice.
                                            final boolean[] deleted = {false};
                                            // Reauthenticating with the Facebook credential has to
                                            // succeed before deleteUser runs; each failure
                                            // dismisses the progress and shows its message.
                                            HPFirebaseService.shared.reauthenticate(credential, new RealmHelper.Completion() {

                                                @Override
                                                public void onSuccess() {
                                                    RealmHelper.shared.deleteUser(new RealmHelper.Completion() {
                                                        @Override
                                                        public void onSuccess() {
                                                            if (deleted[0]) return;
                                                            deleted[0] = true;
                                                            FunctionUtil.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    AlertHelper.dismissProgress();
                                                                    HPFirebaseService.shared.logout(SettingsActivity.this, false);
                                                                    RealmHelper.shared.logout(false);
                                                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    SettingsActivity.this.startActivity(intent);
                                                                    SettingsActivity.this.finish();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFail(String error) {
                                                            AlertHelper.dismissProgress();
                                                            AlertHelper.showError(SettingsActivity.this, error);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(String error) {
                                                    AlertHelper.dismissProgress();
                                                    AlertHelper.showError(SettingsActivity.this, error);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AlertHelper.dismissProgress();
                                            AlertHelper.showError(SettingsActivity.this, e.getMessage());
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // The fields parameter limits the profile request to these values.
                        parameters.putString("fields", "id, email, first_name, last_name, link");
                        request.setParameters(parameters);
                        // Runs asynchronously, and onCompleted above continues the deletion.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login deletes nothing and only reports the cancellation.
                        AlertHelper.showError(SettingsActivity.this, "Login Canceled.");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AlertHelper.showError(SettingsActivity.this, exception.getMessage());
                        // An error from the login also leaves the account untouched.
                        exception.printStackTrace();
                    }
                });
        // Assigned last, so shared points to an instance whose views and callbacks are already set
        // up.
        shared = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the callback manager first. It handles the Facebook login result
        // and triggers the callback registered in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
