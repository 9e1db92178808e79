/*
 * Lets the signed-in user change their password. The button handler checks the new password's
 * length and its confirmation locally, then hands the old and new passwords to
 * RealmHelper.changePassword behind a progress dialog. On success the screen closes, a success
 * alert appears on the settings screen and the stored remembered password is updated; on failure
 * the error is shown and the screen stays open.
 */
package com.app.homepage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;

public class ChangePasswordActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.second_button)
    ImageView secondButton;
    @BindView(R.id.password)
    EditText newPasswordEdit;
    @BindView(R.id.old_password)
    EditText oldPasswordEdit;
    @BindView(R.id.confirm_password)
    EditText confirmationPassword;
    @BindView(R.id.second_text)
    TextView secondText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        title.setText("Change Password");
        secondText.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.change_password)
    public void onChangePasswordClick() {
        // The old password is not checked here; RealmHelper.changePassword receives it as typed.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmationPassword.getText().toString();

        // Checks run in order and only the first failing one is reported, so a too-short password
        // that also mismatches shows the length message.
        if (newPassword.length() < Constants.MIN_PASSWORD_LENGHT) {
            AlertHelper.showError(this, "Password should be 6 characters at least");
        } else if (!newPassword.equals(confirmPassword)) {
            AlertHelper.showError(this, "Confirm Password doesn't match with new password");
        } else {
            AlertHelper.showProgress(this);
            RealmHelper.changePassword(oldPassword, newPassword, new RealmHelper.Completion() {
                @Override
                public void onSuccess() {
                    AlertHelper.dismissProgress();
                    finish();
                    // This screen has just been finished, so the alert is shown on
                    // SettingsActivity.shared instead.
                    AlertHelper.showSuccess(SettingsActivity.shared, "Your password was updated successfully.");
                    // Preferences are kept per account, in a file named by the current user's
                    // email in lower case, so mixed-case spellings of one email share one file.
                    SharedPreferences settings = getSharedPreferences(HPFirebaseService.shared.mAuth.getCurrentUser().getEmail().toLowerCase(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // With rememberPassword on, the stored password becomes the new one; otherwise
                    // it is blanked, so the old password is not left saved in either case.
                    if (settings.getBoolean("rememberPassword", false)) {
                        editor.putString("password", newPassword).commit();
                    } else {
                        editor.putString("password", "").commit();
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    AlertHelper.dismissProgress();
                    AlertHelper.showError(ChangePasswordActivity.this, errorMessage);
                }
            });
        }
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }
}
