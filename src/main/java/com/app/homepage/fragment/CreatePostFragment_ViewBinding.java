/*
 * Connects CreatePostFragment to its layout: the constructor assigns each required view to the
 * fragment's matching field and makes the back, share and post views forward clicks to
 * onBackClick, onShareClick and onSaveClick. Those three views are kept so unbind can remove their
 * listeners after nulling the fragment's fields.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class CreatePostFragment_ViewBinding implements Unbinder {
  private CreatePostFragment target;

  /**
   * Click targets with no fragment field, kept only so unbind can detach their listeners.
   */
  private View viewBackButton;

  private View viewShare;

  private View viewPost;

  public CreatePostFragment_ViewBinding(final CreatePostFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field when the id is missing or the view
    // has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.image_button, "field 'buttonImage'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progressLoading, "field 'progressLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    viewBackButton = view;
    // Debouncing listener that ignores rapid repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post, "method 'onSaveClick'");
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePostFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
    target.buttonImage = null;
    target.imageView = null;
    target.secondText = null;
    target.progressBar = null;
    target.progressLoading = null;

    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
  }
}
