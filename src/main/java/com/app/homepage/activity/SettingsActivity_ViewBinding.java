/*
 * Connects a SettingsActivity to its layout. The constructor looks up each required view under a
 * root view, stores the typed views in the activity's fields, and attaches click listeners that
 * forward to the activity's handler methods. Views that only carry a listener are kept in this
 * object's own fields so that unbind can detach them later. The constructor must run after the
 * activity's content view exists, because a missing id makes a lookup fail, and unbind may run
 * only once. The title, header button, version text and both switches are assigned but get no
 * listener here.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SettingsActivity target;

  /**
   * Each view* field keeps a clicked view only so unbind can remove its listener; the activity
   * holds no field for the click-only views.
   */
  private View viewChangePassword;

  private View viewHomepageTerms;

  private View viewPrivacyPolicy;

  private View viewAboutUs;

  private View viewBlockedUsers;

  private View viewCcpaInfo;

  private View viewDeleteAccount;

  private View viewTutorialView;

  private View viewLogout;

  private View viewBackButton;

  /**
   * Uses the window's decor view as the lookup root, so the whole activity hierarchy is searched.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a layout change fails here rather than later with a null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.pushNotification = Utils.findRequiredViewAsType(source, R.id.push_notifications, "field 'pushNotification'", SwitchCompat.class);
    // change_password is both a field and a click target, so it is found once as a plain View,
    // then cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.change_password, "field 'changePassword' and method 'onChangePasswordClick'");
    target.changePassword = Utils.castView(view, R.id.change_password, "field 'changePassword'", LinearLayout.class);
    viewChangePassword = view;
    // DebouncingOnClickListener drops a click that arrives before a just-handled click is
    // released, so a fast double tap normally runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.ccpa = Utils.findRequiredViewAsType(source, R.id.ccpa, "field 'ccpa'", SwitchCompat.class);
    // From here on each view is click-only: the description string names just the method, and
    // nothing is stored on the activity.
    view = Utils.findRequiredView(source, R.id.homepage_terms, "method 'onHomepageTermsClick'");
    viewHomepageTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomepageTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'onAboutUsClick'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onPrivacyPolicyClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tutorial_view, "method 'onTutorialClick'");
    viewTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorialClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blocked_users, "method 'onBlockedUsersClick'");
    viewBlockedUsers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockedUsersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ccpa_info, "method 'onCCPAInfoClick'");
    viewCcpaInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCCPAInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account, "method 'onDeleteAccountClick'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onLogoutClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBack'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the remaining steps still reach
    // the activity while any later unbind call sees null and throws.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.secondButton = null;
    target.secondText = null;
    target.pushNotification = null;
    target.changePassword = null;
    target.appVersion = null;
    target.ccpa = null;

    // Each anonymous listener captures the activity, so removing it stops a view that outlives the
    // screen from keeping the activity reachable; the view reference is then dropped too.
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewHomepageTerms.setOnClickListener(null);
    viewHomepageTerms = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewTutorialView.setOnClickListener(null);
    viewTutorialView = null;
    viewBlockedUsers.setOnClickListener(null);
    viewBlockedUsers = null;
    viewCcpaInfo.setOnClickListener(null);
    viewCcpaInfo = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
