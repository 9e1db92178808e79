/*
 * Signup screen: the user picks one of three account types, fills in the name, email and password
 * fields, and taps sign up. The three type buttons keep exactly one checkbox ticked and adjust the
 * last-name field. onSignUpClick checks the inputs in a fixed order and stops at the first failure
 * with a toast; otherwise it shows a progress indicator and calls RealmHelper.shared.signUp. On
 * success the user is stored globally, an analytics event is sent and MainActivity replaces this
 * screen; on failure the error message is shown. onCreate binds the views and turns two phrases of
 * the terms sentence into links.
 */
package com.app.homepage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserProfilePrivacy;
import com.app.homepage.services.HPAnalyticsService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind fills these fields in onCreate; they are null before that call.
     */
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.firstname)
    EditText firstname;
    @BindView(R.id.lastname)
    EditText lastname;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.confirm_email)
    EditText confirmEmail;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirm_password)
    EditText confirmPassword;
    @BindView(R.id.textTermsPrivacyPolicy)
    TextView termsPrivacy;

    @BindView(R.id.business)
    CheckBox business;
    @BindView(R.id.individual)
    CheckBox individual;
    @BindView(R.id.publicFigure)
    CheckBox publicFigure;

    @BindView(R.id.business_button)
    Button businessButton;
    @BindView(R.id.individual_button)
    Button individualButton;
    @BindView(R.id.public_figure_button)
    Button publicFigureButton;

    /**
     * Business accounts use a single name field: the last-name field is hidden and emptied and the
     * first-name hint becomes "Name", so signUp later receives an empty last name.
     */
    @OnClick(R.id.business_button)
    public void onBusinessClick(){
        // Ticks one checkbox and clears the other two, keeping exactly one type selected, which
        // the privacy choice in onSignUpClick relies on.
        business.setChecked(true);
        publicFigure.setChecked(false);
        individual.setChecked(false);

        lastname.setVisibility(View.GONE);
        lastname.setText("");


        firstname.setHint("Name");

        // The chosen button gets the selected drawable, while the other two get the flat
        // unselected color.
        businessButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_background));
        individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
        publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
    }

    @OnClick(R.id.public_figure_button)
    public void onPublicFigureClick(){
        publicFigure.setChecked(true);
        business.setChecked(false);
        individual.setChecked(false);

        // The last name is cleared here too, so switching types drops anything typed there. The
        // field is shown again for public figures but stays optional, since onSignUpClick requires
        // it only for the individual type.
        lastname.setVisibility(View.VISIBLE);
        lastname.setText("");


        firstname.setHint("First Name");

        publicFigureButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_background));
        individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
        businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
    }

    @OnClick(R.id.individual_button)
    public void onIndividualClick(){
        individual.setChecked(true);
        publicFigure.setChecked(false);
        business.setChecked(false);

        lastname.setVisibility(View.VISIBLE);
        lastname.setText("");


        firstname.setHint("First Name");

        individualButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_background));
        businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
        publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_color, null));
    }


    /**
     * Explains the account types in a dialog; no buttons or callbacks are passed.
     */
    @OnClick(R.id.profile_privacy_info)
    public void onProfilePrivacyInfoClick() {
        AlertHelper.showAlertDialog(this,
                "Information",
                "A Business/Public Figure Sampleco account allows HP users to access your content without the need to make a contact or connection.\n\n" +
                        "An Individual Sampleco account allows the user to keep the information confidential before making a contact or connection with another HP user.",
                null,
                null);
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The checks run in this order, and the first failing one shows its toast and returns, so each
     * tap produces at most one message.
     */
    @OnClick(R.id.sign_up)
    public void onSignUpClick() {
        if (this.username.getText().toString().isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Please input username", Toast.LENGTH_LONG).show();
            return;
        }

        // A last name is required only when individual is ticked; for business it is hidden and
        // empty, and for public figure it may be left blank.
        if (this.firstname.getText().toString().isEmpty() || (this.lastname.getText().toString().isEmpty() && this.individual.isChecked())) {
            Toast.makeText(SignUpActivity.this, "Please input valid name", Toast.LENGTH_LONG).show();
            return;
        }

        if (this.email.getText().toString().isEmpty()) {
            Toast.makeText(SignUpActivity.this, "Please input email address", Toast.LENGTH_LONG).show();
            return;
        }

        // Validation runs on the raw text, so leading or trailing spaces fail the pattern even
        // though the value is trimmed before it is sent.
        if (!isEmailValid(this.email.getText().toString())) {
            Toast.makeText(SignUpActivity.this, "Please input valid email address", Toast.LENGTH_LONG).show();
            return;
        }

        if (!this.email.getText().toString().equals(this.confirmEmail.getText().toString())) {
            Toast.makeText(SignUpActivity.this, "Confirm email doesn't match with email", Toast.LENGTH_LONG).show();
            return;
        }

        if (!this.password.getText().toString().equals(this.confirmPassword.getText().toString())) {
            Toast.makeText(SignUpActivity.this, "Confirm password doesn't match with password", Toast.LENGTH_LONG).show();
            return;
        }

        // Length is checked after the confirmation match, so mismatched passwords report the
        // mismatch first. The password is sent untrimmed, so spaces count toward its length.
        if (this.password.getText().toString().length() < Constants.MIN_PASSWORD_LENGHT) {
            Toast.makeText(SignUpActivity.this, "Password should be 6 character at least", Toast.LENGTH_LONG).show();
            return;
        }

        if (!this.business.isChecked() && !this.individual.isChecked() && !this.publicFigure.isChecked()) {
            Toast.makeText(SignUpActivity.this, "Please select your profile privacy", Toast.LENGTH_LONG).show();
            return;
        }

        // The progress indicator stays up until one of the two callbacks dismisses it.
        AlertHelper.showProgress(this);

        // Picks business first, then public figure, else individual; the order only matters if
        // more than one box is ticked.
        HPUserProfilePrivacy profilePrivacy = this.business.isChecked() ? HPUserProfilePrivacy.business :
                this.publicFigure.isChecked() ? HPUserProfilePrivacy.public_figure : HPUserProfilePrivacy.individual;

        // The email is lowercased and trimmed, and the username and names are trimmed. The privacy
        // type is sent as its enum ordinal, so reordering the HPUserProfilePrivacy constants
        // changes the number that is sent.
        RealmHelper.shared.signUp(this,
                this.email.getText().toString().toLowerCase().trim(),
                this.username.getText().toString().trim(),
                this.password.getText().toString(),
                this.firstname.getText().toString().trim(),
                this.lastname.getText().toString().trim(),
                profilePrivacy.ordinal(),
                new RealmHelper.CompletionUser() {
                    @Override
                    public void onSuccess(HPUser user) {
                        HPGlobalService.shared.updateMe(SignUpActivity.this, user, true);
                        new HPAnalyticsService().sendEvent(HPAnalyticsService.AnalyticsEvent.accountSingup, SignUpActivity.this);
                        AlertHelper.dismissProgress();

                        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                        // Tells MainActivity it was opened straight after signup; the key must
                        // match whatever the receiving screen reads.
                        intent.putExtra("cameFromSignUp", true);

                        startActivity(intent);

                        // finish removes the signup screen, so pressing back in MainActivity does
                        // not return to the form.
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        AlertHelper.dismissProgress();
                        AlertHelper.showError(SignUpActivity.this, message);
                    }
                });

    }

    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        FunctionUtil.changeStatusBarColor(this, R.color.sign_up_background_color);

        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);

        // By signing up, you agree to our Sampleco terms and that you have read our Privacy Policy

        SpannableString termsAndPrivacyPolicy = new SpannableString("By signing up, you agree to our Sampleco terms and that you have read our Privacy Policy");

        // Both spans turn off the default underline but keep the span's other default styling;
        // each click opens its page through FunctionUtil.openWebUrl.
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View p0) {
                FunctionUtil.openWebUrl(SignUpActivity.this, "https://signup-site.example/terms-and-conditions/");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View p0) {
                FunctionUtil.openWebUrl(SignUpActivity.this, "https://signup-site.example/privacy-policy/");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // The span offsets are hard-coded against the sentence above: 74 to the end covers
        // "Privacy Policy" and 32 to 46 covers "Sampleco terms", so any change of wording must
        // update them.
        termsAndPrivacyPolicy.setSpan(privacyClickableSpan, 74, termsAndPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndPrivacyPolicy.setSpan(termsClickableSpan, 32, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.termsPrivacy.setText(termsAndPrivacyPolicy);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // still shows but clicks do nothing.
        this.termsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        this.termsPrivacy.setHighlightColor(Color.WHITE);
        this.termsPrivacy.setLinkTextColor(Color.WHITE);
    }
}
