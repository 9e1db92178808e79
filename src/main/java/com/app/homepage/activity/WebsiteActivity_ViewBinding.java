/*
 * Wires WebsiteActivity's fields and click handlers to views found under a source view, by default
 * the window's decor view. Every lookup is required, so a missing id fails at bind time with a
 * message naming the field or method. unbind undoes all of this and may be called only once.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class WebsiteActivity_ViewBinding implements Unbinder {
  private WebsiteActivity target;

  /**
   * Views that receive listeners are kept so unbind can detach them. back_button has no field in
   * the activity, only a click handler.
   */
  private View viewSecondText;

  private View viewDelete;

  private View viewBackButton;

  public WebsiteActivity_ViewBinding(WebsiteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebsiteActivity_ViewBinding(final WebsiteActivity target, View source) {
    this.target = target;

    View view;
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    viewSecondText = view;
    // DebouncingOnClickListener ignores a click that arrives right after another accepted one, so
    // a quick double tap does not save or delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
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
    WebsiteActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields and listeners are nulled so that neither the views nor their anonymous listeners keep
    // referencing the activity.
    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.website = null;
    target.delete = null;

    viewSecondText.setOnClickListener(null);
    viewSecondText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
