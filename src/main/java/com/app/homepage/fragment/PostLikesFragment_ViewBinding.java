/*
 * Links PostLikesFragment's fields and its back button handler to views in the inflated layout,
 * and unlinks them in unbind. The constructor looks up each id in source; ButterKnife's Utils
 * throw IllegalStateException when an id is missing or the view has the wrong type. Only the back
 * button gets a listener, a debouncing one that calls onBackClicked. Its view is kept in
 * viewBackButton so unbind can clear the listener after the target fields are nulled. unbind nulls
 * target first, so a second call throws.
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

public class PostLikesFragment_ViewBinding implements Unbinder {
  private PostLikesFragment target;

  private View viewBackButton;

  public PostLikesFragment_ViewBinding(final PostLikesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    PostLikesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.noData = null;
    target.progressView = null;
    target.listView = null;

    // Clearing the listener drops the reference it captured to the fragment.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
