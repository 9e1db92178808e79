/*
 * Asks for an account email and requests a password reset for it through HPFirebaseService.shared,
 * reporting the outcome in an alert.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.FunctionUtil;

public class ForgotPasswordActivity extends AppCompatActivity {

    @BindView(R.id.email)
    EditText email;

    @OnClick(R.id.back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.forgot_password)
    public void onForgotClick() {
        // Only empty text is rejected here; the text is trimmed just before it is sent.
        if (email.getText().toString().isEmpty()) {
            AlertHelper.showError(ForgotPasswordActivity.this, "Please input email address");
            return;
        }

        // The completion reports success with a fixed message and failure with the error string it
        // receives.
        HPFirebaseService.shared.forgotPassword(email.getText().toString().trim(), new RealmHelper.Completion() {
            @Override
            public void onSuccess() {
                AlertHelper.showSuccess(ForgotPasswordActivity.this, "Sent an reset password instruction to your email address");
            }

            @Override
            public void onFail(String error) {
                AlertHelper.showError(ForgotPasswordActivity.this, error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        FunctionUtil.changeStatusBarColor(ForgotPasswordActivity.this, R.color.sign_up_background_color);

        // Binding comes after setContentView, which it needs in order to find the email field.
        ButterKnife.bind(this);
    }
}
