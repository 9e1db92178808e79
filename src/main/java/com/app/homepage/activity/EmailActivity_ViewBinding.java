/*
 * Connects EmailActivity's layout views to its fields and sends taps on the save text, delete
 * button and back button to the activity's handlers; unbind reverses this once. The clickable
 * views are also stored here so their listeners can be removed later.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  private View viewSecondText;

  private View viewDelete;

  private View viewBackButton;

  public EmailActivity_ViewBinding(EmailActivity target) {
    // Using the decor view as the root lets lookups cover the whole window, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EmailActivity_ViewBinding(final EmailActivity target, View source) {
    this.target = target;

    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    View view;
    // Found as a plain View because it serves both the secondText field and the onSaveClick
    // handler; the description appears in the exception if the id is absent.
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    viewSecondText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    viewDelete = view;
    // Debounced, so a rapid second tap on delete does not open a second confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.isPrimary = Utils.findRequiredViewAsType(source, R.id.is_primary, "field 'isPrimary'", SwitchCompat.class);
    // Bound for its click only; the activity has no field for the back button.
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
    EmailActivity target = this.target;
    // A second call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.email = null;
    target.delete = null;
    target.progressBar = null;
    target.isPrimary = null;

    // Removing the listeners drops the activity references captured by the anonymous click
    // handlers.
    viewSecondText.setOnClickListener(null);
    viewSecondText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
