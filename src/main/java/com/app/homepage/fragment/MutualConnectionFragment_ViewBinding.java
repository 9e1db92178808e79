/*
 * Connects MutualConnectionFragment's title, subtitle, list, empty-state and search fields to
 * views in an inflated layout and sends back-button taps to onBackClick. Each lookup throws if its
 * id is missing or the view has the wrong type. unbind nulls the fields and removes the click
 * listener.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class MutualConnectionFragment_ViewBinding implements Unbinder {
  private MutualConnectionFragment target;

  private View viewBackButton;

  public MutualConnectionFragment_ViewBinding(final MutualConnectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search_people, "field 'search'", EditText.class);
    // The back button is looked up only for its click; the fragment has no field for it, so the
    // view is kept here.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    viewBackButton = view;
    // Uses ButterKnife's debouncing listener, which drops a repeat tap before the previous one was
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    MutualConnectionFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.secondText = null;
    target.listView = null;
    target.noData = null;
    target.search = null;

    // The listener is removed from the stored view and the reference dropped.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
