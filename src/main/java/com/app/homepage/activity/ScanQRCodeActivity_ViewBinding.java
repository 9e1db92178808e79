/*
 * Links ScanQRCodeActivity's secondText and scannerView fields to their layout views and sends
 * back_button clicks, debounced, to onBackClick. Each lookup requires the view to exist with the
 * expected type. unbind clears both fields and the back button's listener, and it throws if called
 * twice because target is nulled on the first call.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQRCodeActivity_ViewBinding implements Unbinder {
  private ScanQRCodeActivity target;

  private View backButtonView;

  public ScanQRCodeActivity_ViewBinding(ScanQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanQRCodeActivity_ViewBinding(final ScanQRCodeActivity target, View source) {
    this.target = target;

    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.qrCodeScanner, "field 'scannerView'", ZXingScannerView.class);
    View view;
    // back_button has no field, so the view is kept only to remove its listener in unbind.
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
    ScanQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondText = null;
    target.scannerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
