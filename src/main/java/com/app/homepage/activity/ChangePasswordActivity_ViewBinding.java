/*
 * Binds ChangePasswordActivity's six annotated views under a source view and routes clicks on the
 * back and change-password buttons to onBackClick and onChangePasswordClick. unbind nulls those
 * fields and detaches both click listeners, keeping the button views only long enough to do so.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View viewBackButton;

  private View viewChangePassword;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Uses the activity's window decor view as the search root, so binding must come after
    // setContentView has installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given type; the quoted text
    // names the target member in that error.
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.oldPasswordEdit = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPasswordEdit'", EditText.class);
    target.newPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'newPasswordEdit'", EditText.class);
    target.confirmationPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmationPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'onChangePasswordClick'");
    viewChangePassword = view;
    // The debouncing listener filters rapid repeat taps on the change-password button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws, since target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.oldPasswordEdit = null;
    target.newPasswordEdit = null;
    target.confirmationPassword = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
  }
}
