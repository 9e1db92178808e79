/*
 * Binds EmploymentActivity's layout views to its fields and sends taps on save, delete and back to
 * its handlers. It keeps those three views so that unbind can remove their listeners. All lookups
 * run once, in the constructor, under a root view, and unbind clears every bound field and may run
 * only once.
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

public class EmploymentActivity_ViewBinding implements Unbinder {
  private EmploymentActivity target;

  private View viewSecondText;

  private View viewDelete;

  private View viewBackButton;

  public EmploymentActivity_ViewBinding(EmploymentActivity target) {
    // Searching from the decor view covers the whole window, so this must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public EmploymentActivity_ViewBinding(final EmploymentActivity target, View source) {
    this.target = target;

    // Each lookup throws with its quoted description when the id is absent or the view has a
    // different type, so a mismatch shows up at bind time.
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    viewSecondText = view;
    // Debouncing ignores quick repeat taps, so a double tap saves and finishes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleJob = Utils.findRequiredViewAsType(source, R.id.title_job, "field 'titleJob'", EditText.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", EditText.class);
    // Only the field is bound here; the activity sets its own click listener on it for the month
    // picker, and likewise for the end field.
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", EditText.class);
    target.viewTo = Utils.findRequiredViewAsType(source, R.id.view_to, "field 'viewTo'", LinearLayout.class);
    // The switch field is looked up under the current_school id.
    target.currentJob = Utils.findRequiredViewAsType(source, R.id.current_school, "field 'currentJob'", SwitchCompat.class);
    // The back view is kept only for unbind, because the activity has no field for it.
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
    EmploymentActivity target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.titleJob = null;
    target.company = null;
    target.from = null;
    target.delete = null;
    target.progressBar = null;
    target.to = null;
    target.viewTo = null;
    target.currentJob = null;

    // The click handlers capture the activity, so removing them drops those references together
    // with the nulled fields.
    viewSecondText.setOnClickListener(null);
    viewSecondText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
