/*
 * Edits one email address of the profile being edited and hands the result to
 * EditProfileActivity.shared, which adds, updates or deletes it before the screen closes. It opens
 * blank for a new address, or filled from the intent extras for an existing one. The position
 * field decides which of those calls runs, with -1 meaning a new address.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class EmailActivity extends AppCompatActivity {

    @BindView(R.id.second_button)
    ImageView secondButton;

    @BindView(R.id.second_text)
    TextView secondText;

    @BindView(R.id.title)
    TextView title;


    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.delete)
    Button delete;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.is_primary)
    SwitchCompat isPrimary;

    String uid;
    /**
     * Stays -1 until the extras supply an index; onSaveClick adds when it is negative and updates
     * that index otherwise.
     */
    int position = -1;


    @OnClick(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.second_text)
    public void onSaveClick() {
        if (!FunctionUtil.isValidEmail(email.getText().toString().toLowerCase().trim())) {
            AlertHelper.showError(EmailActivity.this, "Please input valid email address.");
        } else {
            if (position < 0) {
                EditProfileActivity.shared.addEmail(email.getText().toString().toLowerCase().trim(), isPrimary.isChecked());
            } else {
                EditProfileActivity.shared.updateEmail(email.getText().toString().toLowerCase().trim(), position, isPrimary.isChecked());
            }
            finish();
        }
    }

    @OnClick(R.id.delete)
    public void onDeleteClick() {
        AlertHelper.showAlertDialog(EmailActivity.this, "Delete Email", "Are you sure you want to delete this email?"
                , new ButtonAction("No", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                    }
                })
                , new ButtonAction("Yes", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        // Removes the entry at position and closes. Delete is hidden for a new
                        // address and for index 0, so this only runs for an existing entry at a
                        // nonzero index.
                        EditProfileActivity.shared.deleteEmail(position);
                        finish();
                    }
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        // The view fields stay null until binding, so this must come before any use of them below.
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("position");
            this.email.setText(getIntent().getExtras().getString("email"));
            // Index 0 is shown as primary and cannot be deleted from this screen.
            if (this.position == 0) {
                this.isPrimary.setChecked(true);
                this.delete.setVisibility(View.GONE);
            }
        } else {
            this.delete.setVisibility(View.GONE);
        }

        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        this.title.setText("Email");

        this.secondText.setText("Save");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);
    }
}
