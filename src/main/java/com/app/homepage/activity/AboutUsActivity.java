/*
 * Shows the about-us screen: it loads the fragment_about_us layout, sets the shared header title
 * from a string resource, hides the header's second text, and wires the back button to the default
 * back navigation.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.homepage.R;

public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);

        TextView aboutText = findViewById(R.id.about_text);
        TextView titleText = findViewById(R.id.title);
        TextView secondText = findViewById(R.id.second_text);

        findViewById(R.id.back_button).setOnClickListener(view -> super.onBackPressed());
        titleText.setText(getString(R.string.about_us_title));
        secondText.setVisibility(View.INVISIBLE);
    }
}
