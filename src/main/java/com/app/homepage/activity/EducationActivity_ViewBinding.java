/*
 * Connects EducationActivity's layout views to its fields, sends taps on the save text, delete
 * button and back button to its handlers, and undoes all of this in unbind. The constructor looks
 * up each id under a root view and assigns the result to the matching field. It also keeps each
 * clickable view here so that unbind can later remove its listener. unbind may run only once per
 * binding.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class EducationActivity_ViewBinding implements Unbinder {
  private EducationActivity target;

  private View viewSecondText;

  private View viewDelete;

  private View viewBackButton;

  /**
   * Uses the window's decor view as the root, so lookups cover the whole window; the activity must
   * already have set its content view.
   */
  public EducationActivity_ViewBinding(EducationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EducationActivity_ViewBinding(final EducationActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted description if the id is absent from the layout
    // or the view is not of the requested class. A layout change therefore fails here rather than
    // later.
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    View view;
    // The save text is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    viewSecondText = view;
    // The debouncing listener ignores repeat taps in quick succession, so a double tap runs
    // onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.school = Utils.findRequiredViewAsType(source, R.id.school, "field 'school'", EditText.class);
    target.degree = Utils.findRequiredViewAsType(source, R.id.degree, "field 'degree'", EditText.class);
    target.studyField = Utils.findRequiredViewAsType(source, R.id.study_field, "field 'studyField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.fromYear = Utils.findRequiredViewAsType(source, R.id.from_year, "field 'fromYear'", EditText.class);
    target.toYear = Utils.findRequiredViewAsType(source, R.id.to_year, "field 'toYear'", EditText.class);
    target.currentSchool = Utils.findRequiredViewAsType(source, R.id.current_school, "field 'currentSchool'", SwitchCompat.class);
    target.viewTo = Utils.findRequiredViewAsType(source, R.id.view_to, "field 'viewTo'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The back button has no field on the activity; it is kept here only so its listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    EducationActivity target = this.target;
    // A second call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.school = null;
    target.degree = null;
    target.studyField = null;
    target.delete = null;
    target.fromYear = null;
    target.toYear = null;
    target.currentSchool = null;
    target.viewTo = null;
    target.progressBar = null;

    // The anonymous listeners capture the activity, so removing them from the views drops those
    // references along with the fields nulled above.
    viewSecondText.setOnClickListener(null);
    viewSecondText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
