// Stand-in for Facebook's sign-in screen: the account's e-mail, first name and last name are typed in; OK
// returns an access token made from them (see AccessToken). Back cancels. Views are built in code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "access_token";
    public EditText email;
    public EditText firstName;
    public EditText lastName;
    public Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        email = field(layout, "Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        firstName = field(layout, "First name");
        lastName = field(layout, "Last name");
        ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            try {
                String mail = email.getText().toString().trim().toLowerCase();
                // The account's id is made from its e-mail, so the same e-mail is the same Facebook account.
                JSONObject profile = new JSONObject()
                        .put("id", String.valueOf(UUID.nameUUIDFromBytes(mail.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE))
                        .put("email", mail)
                        .put("first_name", firstName.getText().toString().trim())
                        .put("last_name", lastName.getText().toString().trim());
                String token = Base64.encodeToString(profile.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        layout.addView(editText);
        return editText;
    }
}
