/*
 * The constructor finds each required view in the inflated layout, stores it in the fragment's
 * fields and attaches click listeners that call the fragment's handlers, and unbind undoes all of
 * it. The binding keeps its own references to the three clickable views, so unbind can still
 * detach their listeners after the fragment's fields are cleared. unbind works once; a second call
 * finds target null and throws.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds QRCodeFragment's header, card and QR views, and sends the back, more and scan clicks to
 * their handlers.
 */
public class QRCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null here means the bindings are already
   * released.
   */
  private QRCodeFragment target;

  /**
   * Kept so unbind can remove this button's listener after the fragment's backButton field is
   * nulled.
   */
  private View viewBackButton;

  private View viewSecondButton;

  private View viewScanButton;

  public QRCodeFragment_ViewBinding(final QRCodeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no back_button, with this text naming the field and handler.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    viewBackButton = view;
    // The debouncing listener drops further clicks until the pending one is handled, so a double
    // tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.second_button, "field 'secondButton' and method 'onMoreClick'");
    target.secondButton = Utils.castView(view, R.id.second_button, "field 'secondButton'", ImageView.class);
    viewSecondButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    // These views have no click handlers, so each one is found and cast in a single call.
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.qrcodeView = Utils.findRequiredViewAsType(source, R.id.qrcodeView, "field 'qrcodeView'", FrameLayout.class);
    target.qrcodeImageView = Utils.findRequiredViewAsType(source, R.id.qrcodeImageView, "field 'qrcodeImageView'", ImageView.class);
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'qrCodeImage'", ImageView.class);
    // The scan button has only a click handler and no field, so nothing is assigned to the target.
    view = Utils.findRequiredView(source, R.id.scan_button, "method 'onScanClick'");
    viewScanButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields below can still be nulled after this.target is cleared.
    QRCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.secondButton = null;
    target.secondText = null;
    target.title = null;
    target.profileImage = null;
    target.fullname = null;
    target.username = null;
    target.message = null;
    target.qrcodeView = null;
    target.qrcodeImageView = null;
    target.qrCodeImage = null;

    // The listeners are detached through the binding's own view references, since the fragment's
    // fields are already null.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewSecondButton.setOnClickListener(null);
    viewSecondButton = null;
    viewScanButton.setOnClickListener(null);
    viewScanButton = null;
  }
}
