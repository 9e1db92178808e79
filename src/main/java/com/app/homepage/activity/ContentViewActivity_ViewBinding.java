/*
 * Binds ContentViewActivity's image and player views under a source view and routes taps on the
 * close control to onCloseClick; unbind nulls the two views and detaches the close listener.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ContentViewActivity_ViewBinding implements Unbinder {
  private ContentViewActivity target;

  private View viewClose;

  public ContentViewActivity_ViewBinding(ContentViewActivity target) {
    // Looks views up from the window decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ContentViewActivity_ViewBinding(final ContentViewActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is missing or has another view type, naming the field in the
    // message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContentViewActivity target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.playerView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
