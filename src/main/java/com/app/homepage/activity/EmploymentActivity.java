/*
 * Edits one employment entry of the profile being edited: a job title, a company, a start month,
 * and either an end month or a "current" switch. The intent extras decide the mode: with no extras
 * it creates a new entry under a fresh random id, and otherwise it loads an existing entry and its
 * index. The month pickers write into fromDate and toDate, and the switch clears and hides the end
 * date. Save checks the fields and passes a new HPUserEmploymentWithoutRealm to
 * EditProfileActivity.shared to add or update it, while Delete asks for confirmation first.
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
import com.app.homepage.model.object.user.HPUserEmploymentWithoutRealm;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class EmploymentActivity extends AppCompatActivity {

    @BindView(R.id.second_button)
    ImageView secondButton;

    @BindView(R.id.second_text)
    TextView secondText;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.title_job)
    EditText titleJob;

    @BindView(R.id.company)
    EditText company;

    @BindView(R.id.from)
    EditText from;

    @BindView(R.id.delete)
    Button delete;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.to)
    EditText to;

    @BindView(R.id.view_to)
    LinearLayout viewTo;

    @BindView(R.id.current_school)
    SwitchCompat currentJob;

    /**
     * Random for a new entry and taken from the "_id" extra when editing, so an update keeps the
     * entry's id.
     */
    public String uid;
    /**
     * -1 means a new entry; any other value is the index handed to update and delete.
     */
    int position = -1;

    /**
     * Set only by the pickers or from the extras; toDate is null while the switch is on.
     */
    Date fromDate;
    Date toDate;

    @OnClick(R.id.back_button)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.second_text)
    public void onSaveClick() {
        // The required fields are checked on their text as shown. The end field is required only
        // while the switch is off, so a current job with an empty end passes.
        if (company.getText().toString().isEmpty() ||
                titleJob.getText().toString().isEmpty() ||
                from.getText().toString().isEmpty() ||
                (!currentJob.isChecked() && to.getText().toString().isEmpty())) {
            AlertHelper.showError(EmploymentActivity.this, "Please fill in all fields.");
        } else {
            if (position < 0) {
                // The dates come from the fields fromDate and toDate, not from the text, so toDate
                // is null for a current job.
                HPUserEmploymentWithoutRealm userEmployment = new HPUserEmploymentWithoutRealm(
                       uid,
                        titleJob.getText().toString(),
                        company.getText().toString(),
                        fromDate,
                        toDate
                );
                EditProfileActivity.shared.addEmployment(userEmployment);
            } else {
                HPUserEmploymentWithoutRealm userEmployment = new HPUserEmploymentWithoutRealm(
                        uid,
                        titleJob.getText().toString(),
                        company.getText().toString(),
                        fromDate,
                        toDate
                );
                // The index from the extras says which entry this one replaces.
                EditProfileActivity.shared.updateEmployment(userEmployment, position);
            }
            finish();
        }
    }

    @OnClick(R.id.delete)
    public void onDeleteClick() {
        AlertHelper.showAlertDialog(EmploymentActivity.this, "Delete Employment", "Are you sure you want to delete this employment?"
                , new ButtonAction("No", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                    }
                })
                , new ButtonAction("Yes", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        // Only reachable when editing, because the delete button is hidden for new
                        // entries.
                        EditProfileActivity.shared.deleteEmployment(position);
                        finish();
                    }
                })
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment);
        // The fields stay null until binding, so this must come before every use of them below.
        ButterKnife.bind(this);

        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        this.title.setText("Employment");

        this.secondText.setText("Save");

        // One Calendar is shared by both pickers. Only month and year are set, on the 1st so that
        // every month holds the day; the time of day comes from when the screen opened.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current date, which is null until one is picked or loaded.
                FunctionUtil.showMonthYearDialog(EmploymentActivity.this,fromDate, new FunctionUtil.OnPickerEvent() {
                    @Override
                    public void onMonthYearSelect(int year, int monthOfYear) {
                        // The month is shifted down one to Calendar's zero-based MONTH, so a
                        // callback value of 3 sets MONTH to 2, which is March.
                        calendar.set(Calendar.MONTH, monthOfYear - 1);
                        calendar.set(Calendar.YEAR, year);
                        // getTime returns a new Date, so later picks on the shared calendar do not
                        // change a date already stored.
                        fromDate = calendar.getTime();
                        from.setText(FunctionUtil.dateToMonthYearString(fromDate));
                    }

                    @Override
                    public void onYearSelect(int year) {

                    }
                });
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.showMonthYearDialog(EmploymentActivity.this,toDate, new FunctionUtil.OnPickerEvent() {
                    @Override
                    public void onMonthYearSelect(int year, int monthOfYear) {
                        calendar.set(Calendar.MONTH, monthOfYear - 1);
                        calendar.set(Calendar.YEAR, year);
                        toDate = calendar.getTime();
                        to.setText(FunctionUtil.dateToMonthYearString(toDate));
                    }

                    @Override
                    public void onYearSelect(int year) {

                    }
                });
            }
        });

        // This is registered before the extras are read, so setChecked(true) below also hides the
        // end field and clears toDate and its text.
        this.currentJob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewTo.setVisibility(View.GONE);
                    toDate = null;
                    to.setText("");
                } else {
                    viewTo.setVisibility(View.VISIBLE);
                }
            }
        });

        if (getIntent().getExtras() != null) {
            // Replaces the -1 default, so Save now updates, and Delete stays visible.
            position = getIntent().getExtras().getInt("position");

            this.titleJob.setText(getIntent().getExtras().getString("title"));
            this.company.setText(getIntent().getExtras().getString("company"));

            uid = getIntent().getExtras().getString("_id");

            // Dates arrive as milliseconds since the epoch and are shown as month and year.
            fromDate = new Date(getIntent().getExtras().getLong("from"));
            from.setText(FunctionUtil.dateToMonthYearString(fromDate));

            // An absent "to" key marks a current job: the switch is turned on, and through its
            // listener this hides the end field.
            if (getIntent().getExtras().containsKey("to")) {
                toDate = new Date(getIntent().getExtras().getLong("to"));
                to.setText(FunctionUtil.dateToMonthYearString(toDate));
            } else {
                this.currentJob.setChecked(true);
            }

        } else {
            // A new entry gets a fresh random id here, so the saved entry has one from the start.
            uid = UUID.randomUUID().toString();
            this.delete.setVisibility(View.GONE);
        }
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
