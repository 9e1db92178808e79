/*
 * Edits one website URL of the profile open in EditProfileActivity. Opened with extras, it edits
 * the entry at the given position; opened without extras, it adds a new entry. Save and delete
 * write straight into EditProfileActivity.shared and then close this screen.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

public class WebsiteActivity extends AppCompatActivity {

    @BindView(R.id.website) EditText website;
    @BindView(R.id.delete) Button delete;
    @BindView(R.id.second_button) ImageView secondButton;
    @BindView(R.id.second_text) TextView secondText;
    @BindView(R.id.title) TextView title;
    /**
     * -1 marks add mode. onCreate replaces it with the index from the extras when editing.
     */
    int position = -1;

    @OnClick(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.second_text)
    public void onSaveClick(){
        // Nothing is written and the screen stays open until FunctionUtil.isUrlValid accepts the
        // text.
        if(!FunctionUtil.isUrlValid(website.getText().toString())) {
            AlertHelper.showError(WebsiteActivity.this, "Please input valid website url.");
            return;
        }
        // Add mode appends the URL, while edit mode replaces the entry at position.
        if(position < 0)
            EditProfileActivity.shared.addWebsite(website.getText().toString());
        else
            EditProfileActivity.shared.updateWebsite(website.getText().toString(), position);
        finish();
    }

    @OnClick(R.id.delete)
    public void onDeleteClick(){
        AlertHelper.showAlertDialog(WebsiteActivity.this, "Delete Website", "Are you sure you want to delete this website url?",
                new ButtonAction("No", new ButtonAction.Event() {
                    @Override
                    public void onClick() {

                    }
                }),
                new ButtonAction("Yes", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        // Only the Yes choice removes the entry and closes the screen. The delete
                        // button is hidden in add mode, so this runs only with a position taken
                        // from the extras.
                        EditProfileActivity.shared.deleteWebsite(position);
                        finish();
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        ButterKnife.bind(this);
        if(getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so extras without a position edit
            // index 0.
            position = getIntent().getExtras().getInt("position");
            website.setText(getIntent().getExtras().getString("website"));
        }else{
            // With no entry to delete, the delete button is removed from the layout.
            delete.setVisibility(View.GONE);
        }
        FunctionUtil.changeStatusBarColor(WebsiteActivity.this, R.color.top_bar_background_color);
        title.setText("Website");
        secondText.setText("Save");
    }

    @Override
    protected void onPause() {
        // The application object is told of each pause, and of each resume together with this
        // activity.
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(WebsiteActivity.this);
    }
}
