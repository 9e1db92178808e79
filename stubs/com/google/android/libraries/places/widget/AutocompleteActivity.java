// Stand-in for Google Places' autocomplete screen: an address is typed and OK returns it (RESULT_OK);
// OK on an empty field returns RESULT_ERROR with a status message; back cancels. Views are built in code.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
    public EditText address;
    public Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        address = new EditText(this);
        address.setHint("Address");
        layout.addView(address);
        ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String text = address.getText().toString().trim();
            if (text.isEmpty()) {
                setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, "No address was entered."));
            } else {
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_ADDRESS, text));
            }
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
