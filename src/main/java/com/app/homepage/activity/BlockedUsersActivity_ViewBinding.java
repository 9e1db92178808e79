/*
 * Binds BlockedUsersActivity's annotated fields to views found under a source view and routes
 * back-button clicks to onBack; unbind clears those references and the click listener. The
 * single-argument constructor uses the activity's window decor view as the source.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class BlockedUsersActivity_ViewBinding implements Unbinder {
  private BlockedUsersActivity target;

  private View viewBackButton;

  public BlockedUsersActivity_ViewBinding(BlockedUsersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BlockedUsersActivity_ViewBinding(final BlockedUsersActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search_people, "field 'search'", EditText.class);
    target.noDataMessage = Utils.findRequiredViewAsType(source, R.id.no_data_message, "field 'noDataMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBack'");
    viewBackButton = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    BlockedUsersActivity target = this.target;
    // unbind may run only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.secondText = null;
    target.listView = null;
    target.noData = null;
    target.search = null;
    target.noDataMessage = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
