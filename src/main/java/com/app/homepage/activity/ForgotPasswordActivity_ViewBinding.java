/*
 * Binds ForgotPasswordActivity's email field and sends taps on its back and reset views to the
 * activity's handlers. It keeps those two views so that unbind can remove their listeners, and
 * unbind may run only once.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View viewBack;

  private View viewForgotPassword;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // The decor view root lets lookups search the whole window, so the content view must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    View view;
    // The back view is found for its click only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotClick'");
    viewForgotPassword = view;
    // Debounced, so a quick double tap sends a single reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotClick();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;

    // Removing the listeners drops the activity references that the anonymous handlers captured.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}
