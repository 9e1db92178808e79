/*
 * Connects PhoneActivity's fields and click handlers to the views of its layout, and undoes that
 * link in unbind. The constructor looks up each required view in source, which by default is the
 * window's decor view, and assigns the typed view to the matching field. For second_text, delete
 * and back_button it also keeps the view and sets a debouncing click listener that calls
 * onSaveClick, onDeleteClick or onBackClick. unbind nulls the fields and removes the listeners,
 * and it may run only once.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class PhoneActivity_ViewBinding implements Unbinder {
  private PhoneActivity target;

  private View secondTextView;

  private View deleteView;

  private View backButtonView;

  public PhoneActivity_ViewBinding(PhoneActivity target) {
    // Searching from the decor view covers the whole window, so the ids may sit anywhere in the
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneActivity_ViewBinding(final PhoneActivity target, View source) {
    this.target = target;

    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    View view;
    // The description string is used in the error raised when the view is missing; castView then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    // The view is kept so that unbind can remove its listener.
    secondTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.isPrimary = Utils.findRequiredViewAsType(source, R.id.is_primary, "field 'isPrimary'", SwitchCompat.class);
    // back_button has no field, only a click method, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.phone = null;
    target.delete = null;
    target.isPrimary = null;

    // Removing the listeners drops their references to the activity held by the views.
    secondTextView.setOnClickListener(null);
    secondTextView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
