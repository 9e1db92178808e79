/*
 * Edits one phone number for the profile open in EditProfileActivity: opened with the extras
 * "position" and "phone" it changes an existing entry, and opened without extras it adds a new
 * one. onCreate binds the views and sets position. onSaveClick then uses position to decide
 * whether the trimmed, validated number is added or updated on EditProfileActivity.shared, and
 * onDeleteClick removes the entry at that position after a confirmation. Both paths finish the
 * activity, so results reach the editor only through that shared instance, which must be set
 * before this screen opens.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

public class PhoneActivity extends AppCompatActivity {

    @BindView(R.id.second_button) ImageView secondButton;
    @BindView(R.id.second_text) TextView secondText;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.phone_number) EditText phone;
    @BindView(R.id.delete) Button delete;
    @BindView(R.id.is_primary) SwitchCompat isPrimary;

    /**
     * -1 marks a new phone; onCreate replaces it with the list index when extras are present.
     */
    int position = -1;

    @OnClick(R.id.back_button) public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.second_text) public void onSaveClick() {
        // The number is trimmed both before validation and before it is stored, so the stored
        // value is the one that was checked. An invalid entry keeps the screen open with an error.
        if (!FunctionUtil.isPhoneNumber(phone.getText().toString().trim())) {
            AlertHelper.showError(this, getString(R.string.enter_valid_phone));
            return;
        }
        // A negative position means no extras were given, so the number is appended; otherwise it
        // replaces the entry at that index, e.g. 2 updates the third phone.
        if (position < 0) {
            EditProfileActivity.shared.addPhone(phone.getText().toString().trim(), isPrimary.isChecked());
        } else {
            EditProfileActivity.shared.updatePhone(phone.getText().toString().trim(), position, isPrimary.isChecked());
        }
        finish();
    }

    @OnClick(R.id.delete) public void onDeleteClick() {
        // Nothing is removed until the user confirms with "Yes"; "No" just closes the dialog. The
        // button is hidden when there were no extras, so position comes from the intent here.
        AlertHelper.showAlertDialog(this, "Delete Phone", "Are you sure you want to delete this phone?", new ButtonAction("No", new ButtonAction.Event() {
            @Override
            public void onClick() {

            }
        }), new ButtonAction("Yes", new ButtonAction.Event() {
            @Override
            public void onClick() {
                EditProfileActivity.shared.deletePhone(position);
                PhoneActivity.this.finish();
            }
        }));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is missing, so extras without "position" edit the
            // first entry.
            position = getIntent().getExtras().getInt("position");
            phone.setText(getIntent().getExtras().getString("phone"));
            // The first phone is the primary one, as the list marks it.
            if (position == 0) isPrimary.setChecked(true);
        } else {
            // A new phone has nothing to delete yet.
            delete.setVisibility(View.GONE);
        }
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        title.setText("Phone");
        secondText.setText("Save");
    }
}
