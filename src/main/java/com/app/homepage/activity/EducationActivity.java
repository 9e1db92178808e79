/*
 * Adds, edits or deletes one education entry of the profile being edited. Intent extras mark edit
 * mode: they fill the form and give the entry's list position and id, while without extras a new
 * random id is made and Delete is hidden. Year pickers fill the from and to fields and their Date
 * values, and the current-school switch removes the end year. Save and Delete hand the result to
 * EditProfileActivity.shared by position and close the screen.
 */
package com.app.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.model.object.user.HPUserEducationWithoutRealm;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class EducationActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.school)
    EditText school;
    @BindView(R.id.degree)
    EditText degree;
    @BindView(R.id.study_field)
    EditText studyField;
    @BindView(R.id.from_year)
    EditText fromYear;
    @BindView(R.id.to_year)
    EditText toYear;
    @BindView(R.id.current_school)
    SwitchCompat currentSchool;
    @BindView(R.id.second_text)
    TextView secondText;

    @BindView(R.id.second_button)
    ImageView secondButton;
    @BindView(R.id.delete)
    Button delete;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.view_to)
    LinearLayout viewTo;


    /**
     * List index of the entry being edited; -1 means a new entry, which Save adds rather than
     * updates.
     */
    private int position = -1;
    /**
     * Id passed with the entry: the "_id" extra when editing, a random UUID for a new one.
     */
    public String uid;
    /**
     * Only the year of these dates is meaningful; each is built from the current time with the
     * year replaced.
     */
    Date fromDate;
    Date toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);

        fromYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.showYearDialog(EducationActivity.this, fromDate,  new FunctionUtil.OnPickerEvent() {
                    @Override
                    public void onYearSelect(int year) {
                        fromYear.setText(year + "");
                        // Picking a year keeps today's month, day and time and swaps only the
                        // year, so the stored Date falls in the chosen year.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        fromDate = calendar.getTime();
                    }

                    @Override
                    public void onMonthYearSelect(int year, int month) {}
                });
            }
        });

        toYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.showYearDialog(EducationActivity.this, toDate, new FunctionUtil.OnPickerEvent() {
                    @Override
                    public void onYearSelect(int year) {
                        toYear.setText(year + "");
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        toDate = calendar.getTime();
                    }

                    @Override
                    public void onMonthYearSelect(int year, int month) {}
                });
            }
        });

        currentSchool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A current school has no end, so checking the switch hides the to row and clears
                // both toDate and its text; unchecking only shows the row again, leaving toDate
                // null until a year is picked.
                if (isChecked) {
                    viewTo.setVisibility(View.GONE);
                    toDate = null;
                    toYear.setText("");
                } else {
                    viewTo.setVisibility(View.VISIBLE);
                }
            }
        });

        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("position");

            school.setText(getIntent().getExtras().getString("school"));
            degree.setText(getIntent().getExtras().getString("degree"));
            studyField.setText(getIntent().getExtras().getString("study_field"));
            uid = getIntent().getExtras().getString("_id");

            // from_year is read as epoch milliseconds; a missing key reads as 0.
            fromDate = new Date(getIntent().getExtras().getLong("from_year"));
            fromYear.setText(FunctionUtil.dateToYear(fromDate));

            if (getIntent().getExtras().containsKey("to_year")) {
                toDate = new Date(getIntent().getExtras().getLong("to_year"));
                toYear.setText(FunctionUtil.dateToYear(toDate));
            } else {
                // An absent to_year marks a current school; the switch listener attached above
                // runs here and hides the to row.
                currentSchool.setChecked(true);
            }

        } else {
            uid = UUID.randomUUID().toString();
            delete.setVisibility(View.GONE);
        }

        title.setText("Education");
        secondText.setText("Save");
    }

    /**
     * Save is the header's second text, relabelled in onCreate.
     */
    @OnClick(R.id.second_text)
    public void onSaveClick() {
        // && binds tighter than ||, so the to-year is required only when the current-school switch
        // is off.
        if (school.getText().toString().isEmpty() || degree.getText().toString().isEmpty() ||
                studyField.getText().toString().isEmpty() || fromYear.getText().toString().isEmpty() ||
                !currentSchool.isChecked() && toYear.getText().toString().isEmpty()) {
            AlertHelper.showError(this, "Please fill in all fields.");
            return;
        }

        // Both branches build the entry from the form text and the picked dates; toDate is null
        // for a current school.
        if (position < 0) {
            HPUserEducationWithoutRealm education = new HPUserEducationWithoutRealm(uid, school.getText().toString(),
                    degree.getText().toString(), studyField.getText().toString(), fromDate, toDate);
            EditProfileActivity.shared.addEducation(education);
        } else {
            // Replaces the entry at the index received in the extras, keeping its id.
            EditProfileActivity.shared.updateEducation(new HPUserEducationWithoutRealm(uid, school.getText().toString(),
                    degree.getText().toString(), studyField.getText().toString(), fromDate, toDate), position);
        }
        // Closes only after the entry is handed over, so a validation failure leaves the form
        // open.
        finish();
    }

    @OnClick(R.id.delete)
    public void onDeleteClick() {
        // The No button does nothing itself; only Yes removes the entry at position and closes the
        // screen.
        AlertHelper.showAlertDialog(this,
                "Delete Education",
                "Are you sure you want to delete this education?",
                new ButtonAction("No", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                    }
                }),
                new ButtonAction("Yes", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        EditProfileActivity.shared.deleteEducation(position);
                        finish();
                    }
                }));
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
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
