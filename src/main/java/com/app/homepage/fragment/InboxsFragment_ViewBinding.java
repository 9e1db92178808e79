/*
 * Connects InboxsFragment's view fields to views in an inflated layout and sends taps on the
 * new-message and edit views to onNewMessageClick and onEditClick. Each lookup throws if its id is
 * missing or the view has the wrong type, naming the quoted field in the message. unbind reverses
 * all of it.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class InboxsFragment_ViewBinding implements Unbinder {
  private InboxsFragment target;

  /**
   * The two clicked views are kept here so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View viewNewMessage;

  private View viewEdit;

  public InboxsFragment_ViewBinding(final InboxsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.new_message, "field 'newMessage' and method 'onNewMessageClick'");
    target.newMessage = Utils.castView(view, R.id.new_message, "field 'newMessage'", ImageView.class);
    viewNewMessage = view;
    // Uses ButterKnife's debouncing listener, which drops a repeat tap arriving before the
    // previous one was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewMessageClick();
      }
    });
    // These views are only looked up and cast; their click handling is left to the fragment.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'editButton' and method 'onEditClick'");
    target.editButton = Utils.castView(view, R.id.edit, "field 'editButton'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
    target.readAll = Utils.findRequiredViewAsType(source, R.id.read_all, "field 'readAll'", TextView.class);
    target.optionsView = Utils.findRequiredViewAsType(source, R.id.options, "field 'optionsView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InboxsFragment target = this.target;
    // Only the first unbind works; a second one finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newMessage = null;
    target.listView = null;
    target.editButton = null;
    target.delete = null;
    target.readAll = null;
    target.optionsView = null;

    // Listeners are removed from the stored views, since the fragment's fields are already null at
    // this point.
    viewNewMessage.setOnClickListener(null);
    viewNewMessage = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
