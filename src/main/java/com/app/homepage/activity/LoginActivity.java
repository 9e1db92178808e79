/*
 * Signs a user in with email and password or through Facebook, and on success passes the user to
 * HPGlobalService and replaces itself with MainActivity. Email login checks the input, calls
 * RealmHelper.login, then saves the remember-password choice in SharedPreferences named after the
 * lowercased email. Focusing the password field later reads that file to fill the field in. The
 * Facebook callback is registered in onCreate against mCallbackManager and fed through
 * onActivityResult. A Graph profile request then leads to RealmHelper.fbLogin with a Firebase
 * credential.
 */
package com.app.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Receives Facebook login results, but only those that onActivityResult forwards to it.
     * Without that forwarding the callback registered in onCreate never runs.
     */
    public CallbackManager mCallbackManager;
    @BindView(R.id.email)
    EditText emailEditText;
    @BindView(R.id.password)
    EditText passwordEditText;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.remember_password)
    CheckBox rememberPassword;

    @OnClick(R.id.forgot_password)
    public void onForgotPasswordClicked() {
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.sign_up)
    public void onSignUpClicked() {
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.facebook_login)
    public void onFacebookLoginClicked() {
        // Logging out first drops any current Facebook session, so the permission request below
        // always starts a new login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    @OnClick(R.id.login)
    public void onLoginClicked() {
        String email = emailEditText.getText().toString().toLowerCase().trim();
        String password = passwordEditText.getText().toString();
        if (!FunctionUtil.isValidEmail(email)){
            AlertHelper.showError(LoginActivity.this, "Please input a valid email address");
            return;
        }
        // Only an empty password is rejected at this point.
        if (password.isEmpty()){
            AlertHelper.showError(LoginActivity.this,"Password should be 6 characters at least");
            return;
        }
        // The progress indicator shown here is dismissed in both callbacks, on success and on
        // failure.
        AlertHelper.showProgress(LoginActivity.this);
        RealmHelper.shared.login(email, password, new RealmHelper.CompletionUser() {
            @Override
            public void onSuccess(HPUser user) {
                AlertHelper.dismissProgress();
                // A user that is null or no longer valid counts as a failed login, even though
                // onSuccess was called.
                if (user != null && user.isValid()) {
                    // Preferences are kept per account, in a file named after the email, so each
                    // email has its own saved password and checkbox state.
                    SharedPreferences preferences = getSharedPreferences(email.toLowerCase(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    if (rememberPassword.isChecked()) {
                        editor.putString("password", password);
                    }else{
                        // An unchecked box overwrites any saved password with an empty string,
                        // which the focus listener treats as nothing saved.
                        editor.putString("password", "");
                    }
                    editor.putBoolean("rememberPassword", rememberPassword.isChecked());
                    // commit writes synchronously, so the values are stored before this activity
                    // finishes.
                    editor.commit();

                    HPGlobalService.shared.updateMe(LoginActivity.this, user, true);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so pressing back in MainActivity does
                    // not return here.
                    finish();
                }else{
                    AlertHelper.showError(LoginActivity.this,"Not able to login");
                }
            }

            @Override
            public void onFail(String message) {
                AlertHelper.dismissProgress();
                AlertHelper.showError(LoginActivity.this, message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(LoginActivity.this, R.color.sign_up_background_color);
        mCallbackManager = CallbackManager.Factory.create();

        // Registered on the shared LoginManager, this callback fires only for results delivered
        // through mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Once Facebook grants access, a Graph request for the current user fetches the
                // fields set below. Its JSON object is passed to fbLogin together with a
                // credential built from the same access token.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Progress appears only when the Graph response arrives, and both
                                // fbLogin outcomes dismiss it.
                                AlertHelper.showProgress(LoginActivity.this);
                                Log.v("LoginActivity", response.toString());
                                AuthCredential credential = FacebookAuthProvider.getCredential(
                                        loginResult.getAccessToken().getToken());
                                RealmHelper.shared.fbLogin(LoginActivity.this, credential, object, new RealmHelper.CompletionUser() {
                                    @Override
                                    public void onSuccess(HPUser user) {
                                        Log.v("RealmMain", "Success Login");
                                        AlertHelper.dismissProgress();
                                        HPGlobalService.shared.updateMe(LoginActivity.this, user, true);
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        Log.v("RealmMain", "Started MainActivity");
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        AlertHelper.dismissProgress();
                                        AlertHelper.showError(LoginActivity.this, message);
                                    }
                                });
                            }
                        });
                Bundle parameters = new Bundle();
                // These requested fields decide which keys the JSON object passed to fbLogin can
                // contain.
                parameters.putString("fields", "id, email, first_name, last_name, link");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error only show a message. No progress indicator is up at this stage,
                // so none is dismissed.
                AlertHelper.showError(LoginActivity.this, "Login Canceled.");
            }

            @Override
            public void onError(FacebookException exception) {
                AlertHelper.showError(LoginActivity.this, exception.getMessage());
                exception.printStackTrace();
            }
        });

        // The file is looked up by the email as typed and lowercased, without trimming. A saved
        // non-empty password fills the field and ticks the checkbox. An empty one leaves both
        // unchanged.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    SharedPreferences preferences = getSharedPreferences(emailEditText.getText().toString().toLowerCase(), Context.MODE_PRIVATE);
                    String password = preferences.getString("password", "");
                    if (!password.isEmpty()){
                        passwordEditText.setText(password);
                        rememberPassword.setChecked(true);
                    }
                }
            }
        });
        Permission.check(this);

        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false does not consume the long press, so other long-click handling
                // can still run.
                AlertHelper.showAlertDialog(LoginActivity.this, "Version", "0.0.21A", null, null);
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding is what delivers the Facebook login outcome to the callback registered
        // in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
