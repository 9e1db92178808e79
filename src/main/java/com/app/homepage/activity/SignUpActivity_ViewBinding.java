/*
 * Connects a SignUpActivity to its layout. The constructor finds each required view under a root
 * view, assigns the typed views to the activity's fields and attaches click listeners that call
 * the activity's handlers. Views that carry a listener are also kept in this object's fields so
 * unbind can detach them, and unbind clears every activity field it assigned. The binding must be
 * created after the content view exists, and unbind can run only once.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to reject a second call.
   */
  private SignUpActivity target;

  private View viewBusinessButton;

  private View viewIndividualButton;

  private View viewBack;

  private View viewPublicFigureButton;

  private View viewProfilePrivacyInfo;

  private View viewSignUp;

  /**
   * Searches the whole window hierarchy, starting from the decor view.
   */
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws right here with an exception naming the field,
    // instead of surfacing later as a null.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.firstname = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstname'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.confirmEmail = Utils.findRequiredViewAsType(source, R.id.confirm_email, "field 'confirmEmail'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.termsPrivacy = Utils.findRequiredViewAsType(source, R.id.textTermsPrivacyPolicy, "field 'termsPrivacy'", TextView.class);
    // The checkboxes are only assigned; their state is set by the type-button handlers, not by any
    // listener bound here.
    target.business = Utils.findRequiredViewAsType(source, R.id.business, "field 'business'", CheckBox.class);
    target.individual = Utils.findRequiredViewAsType(source, R.id.individual, "field 'individual'", CheckBox.class);
    target.publicFigure = Utils.findRequiredViewAsType(source, R.id.publicFigure, "field 'publicFigure'", CheckBox.class);
    // The three type buttons are needed both as fields, for recoloring, and as click targets, so
    // each is found once and cast for the field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.business_button, "field 'businessButton' and method 'onBusinessClick'");
    target.businessButton = Utils.castView(view, R.id.business_button, "field 'businessButton'", Button.class);
    viewBusinessButton = view;
    // DebouncingOnClickListener drops a click that arrives before a just-handled click is
    // released, which limits repeated sign-up requests from a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBusinessClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.individual_button, "field 'individualButton' and method 'onIndividualClick'");
    target.individualButton = Utils.castView(view, R.id.individual_button, "field 'individualButton'", Button.class);
    viewIndividualButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndividualClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.public_figure_button, "field 'publicFigureButton' and method 'onPublicFigureClick'");
    target.publicFigureButton = Utils.castView(view, R.id.public_figure_button, "field 'publicFigureButton'", Button.class);
    viewPublicFigureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublicFigureClick();
      }
    });
    // The info, back and sign-up views are click-only, so the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.profile_privacy_info, "method 'onProfilePrivacyInfoClick'");
    viewProfilePrivacyInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfilePrivacyInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up, "method 'onSignUpClick'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing it, so the remaining lines can still null the
    // activity's fields while a repeated call hits the exception.
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.firstname = null;
    target.lastname = null;
    target.email = null;
    target.confirmEmail = null;
    target.password = null;
    target.confirmPassword = null;
    target.termsPrivacy = null;
    target.business = null;
    target.individual = null;
    target.publicFigure = null;
    target.businessButton = null;
    target.individualButton = null;
    target.publicFigureButton = null;

    // The listeners capture the activity, so removing them stops a surviving view from holding on
    // to it; each view reference is then dropped.
    viewBusinessButton.setOnClickListener(null);
    viewBusinessButton = null;
    viewIndividualButton.setOnClickListener(null);
    viewIndividualButton = null;
    viewPublicFigureButton.setOnClickListener(null);
    viewPublicFigureButton = null;
    viewProfilePrivacyInfo.setOnClickListener(null);
    viewProfilePrivacyInfo = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
  }
}
