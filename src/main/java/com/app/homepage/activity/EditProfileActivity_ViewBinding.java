/*
 * Connects EditProfileActivity to its layout. The constructor looks up each view by resource id,
 * stores it in the matching field on the activity, and attaches click listeners that forward taps
 * to the activity's handler methods. Every lookup is required, so a layout that lacks a listed id,
 * or uses the wrong widget type for one, fails during construction instead of leaving a null field
 * behind. Each view that gets a listener is also kept in this object's own fields, because unbind
 * needs those references to detach the listeners, even for views the activity never holds. The
 * constructor must run once the content view exists, and unbind may run only once; after it, the
 * activity's bound fields are null and all the listeners set here are detached.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

/**
 * Holds the bound activity plus one reference per clickable view; the pairing of activity fields
 * and click fields is what lets unbind undo the constructor's work step by step.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills; unbind sets it to null, and a null here is how a
   * repeated unbind is detected and rejected.
   */
  private EditProfileActivity target;

  /**
   * Each ...ClickView field keeps a view that received a listener, so unbind can call
   * setOnClickListener(null) on it later; there are 44 of these, one per listener attached in the
   * constructor.
   */
  private View secondTextClickView;

  private View currentCityPrivacyClickView;

  private View hometownPrivacyClickView;

  private View bioPrivacyClickView;

  private View emailPrivacyClickView;

  private View phonePrivacyClickView;

  private View socialPrivacyClickView;

  private View websitePrivacyClickView;

  private View employmentPrivacyClickView;

  private View educationPrivacyClickView;

  private View profileImageClickView;

  private View businessButtonClickView;

  private View publicFigureButtonClickView;

  private View individualButtonClickView;

  /**
   * From the WhatsApp help view through the add-education view, the activity has no field for the
   * view, so these click fields are the only references through which the listeners can ever be
   * removed.
   */
  private View whatsappHelpClickView;

  private View facebookHelpClickView;

  private View instagramHelpClickView;

  private View twitterHelpClickView;

  private View snapchatHelpClickView;

  private View linkedinHelpClickView;

  private View pinterestHelpClickView;

  private View youtubeHelpClickView;

  private View bloggerHelpClickView;

  private View tiktokHelpClickView;

  private View twitchHelpClickView;

  private View discordHelpClickView;

  private View clubhouseHelpClickView;

  private View paypalHelpClickView;

  private View cashappHelpClickView;

  private View zelleHelpClickView;

  private View venmoHelpClickView;

  private View bitcoinHelpClickView;

  private View ethereumHelpClickView;

  private View litecoinHelpClickView;

  private View rippleHelpClickView;

  private View bitcoincashHelpClickView;

  private View dogecoinHelpClickView;

  private View profilePrivacyInfoClickView;

  private View backButtonClickView;

  private View addEmailsClickView;

  private View addPhonesClickView;

  private View addWebsitesClickView;

  private View addJobClickView;

  private View addEducationClickView;

  /**
   * Binds against the whole window, with the decor view as the search root, so it must be called
   * after the activity has set its content view; called earlier, the first required lookup throws
   * because the ids are not yet in the view hierarchy.
   */
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view, so a caller can limit the search to a subtree. The steps
   * run in a fixed order; if one lookup throws, fields and listeners assigned before it stay on
   * the activity, later ones are never set, and no binding object is returned through which unbind
   * could clear them.
   */
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    // Stored before any lookup so that unbind can later reach the same activity that received the
    // fields and listeners.
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts the result to the given class,
    // throwing when the view is absent or of another type; the quoted text only shapes that
    // exception's message.
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.second_button, "field 'secondButton'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // One local is reused for every element that needs a listener; each block overwrites it, so a
    // block must copy it into its click field before the next lookup replaces it.
    View view;
    // Looked up as a plain View first, so the same object can be cast into the field and also
    // receive the listener; the message names both the field and onSaveClick because a missing
    // view breaks both.
    view = Utils.findRequiredView(source, R.id.second_text, "field 'secondText' and method 'onSaveClick'");
    // castView narrows to TextView and throws on a mismatch, so a wrong widget type is caught
    // before the listener is attached.
    target.secondText = Utils.castView(view, R.id.second_text, "field 'secondText'", TextView.class);
    secondTextClickView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before clicks have been
    // re-enabled after the previous one, and otherwise calls doClick; the anonymous class captures
    // the final target, which is why unbind must later detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onSaveClick takes no argument, so the clicked view p0 is simply dropped.
        target.onSaveClick();
      }
    });
    // Plain field bindings: no listener is attached, so these views have no click field here and
    // unbind only nulls the activity's references to them.
    target.firstNameLabel = Utils.findRequiredViewAsType(source, R.id.firstnameLabel, "field 'firstNameLabel'", TextView.class);
    target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEdit'", EditText.class);
    target.firstnameEdit = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstnameEdit'", EditText.class);
    target.lastnameEdit = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastnameEdit'", EditText.class);
    target.currentCityEdit = Utils.findRequiredViewAsType(source, R.id.current_city, "field 'currentCityEdit'", EditText.class);
    target.hometownEdit = Utils.findRequiredViewAsType(source, R.id.hometown, "field 'hometownEdit'", EditText.class);
    // All of the social, messaging and payment inputs are bound as EditText; a layout that
    // declares any of these ids as another widget fails the cast at bind time.
    target.pinterestEdit = Utils.findRequiredViewAsType(source, R.id.pinterest, "field 'pinterestEdit'", EditText.class);
    target.facebookTextEdit = Utils.findRequiredViewAsType(source, R.id.facebook_text, "field 'facebookTextEdit'", EditText.class);
    target.snapchatTextEdit = Utils.findRequiredViewAsType(source, R.id.snapchat_text, "field 'snapchatTextEdit'", EditText.class);
    target.twitterTextEdit = Utils.findRequiredViewAsType(source, R.id.twitter_text, "field 'twitterTextEdit'", EditText.class);
    target.linkedinTextEdit = Utils.findRequiredViewAsType(source, R.id.linkedin_text, "field 'linkedinTextEdit'", EditText.class);
    target.instagramTextEdit = Utils.findRequiredViewAsType(source, R.id.instagram_text, "field 'instagramTextEdit'", EditText.class);
    target.tiktokEdit = Utils.findRequiredViewAsType(source, R.id.tiktok, "field 'tiktokEdit'", EditText.class);
    target.youtubeEdit = Utils.findRequiredViewAsType(source, R.id.youtube, "field 'youtubeEdit'", EditText.class);
    target.bloggerEdit = Utils.findRequiredViewAsType(source, R.id.blogger, "field 'bloggerEdit'", EditText.class);
    target.whatsappEdit = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsappEdit'", EditText.class);
    target.twitchTextEdit = Utils.findRequiredViewAsType(source, R.id.twitch, "field 'twitchTextEdit'", EditText.class);
    target.discordTextEdit = Utils.findRequiredViewAsType(source, R.id.discord, "field 'discordTextEdit'", EditText.class);
    target.clubhouseTextEdit = Utils.findRequiredViewAsType(source, R.id.clubhouse, "field 'clubhouseTextEdit'", EditText.class);
    target.paypalTextEdit = Utils.findRequiredViewAsType(source, R.id.paypal, "field 'paypalTextEdit'", EditText.class);
    target.cashappTextEdit = Utils.findRequiredViewAsType(source, R.id.cashapp, "field 'cashappTextEdit'", EditText.class);
    target.zelleTextEdit = Utils.findRequiredViewAsType(source, R.id.zelle, "field 'zelleTextEdit'", EditText.class);
    target.venmoTextEdit = Utils.findRequiredViewAsType(source, R.id.venmo, "field 'venmoTextEdit'", EditText.class);
    target.bitcoinTextEdit = Utils.findRequiredViewAsType(source, R.id.bitcoin, "field 'bitcoinTextEdit'", EditText.class);
    target.ethereumTextEdit = Utils.findRequiredViewAsType(source, R.id.ethereum, "field 'ethereumTextEdit'", EditText.class);
    target.litecoinTextEdit = Utils.findRequiredViewAsType(source, R.id.litecoin, "field 'litecoinTextEdit'", EditText.class);
    target.rippleTextEdit = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'rippleTextEdit'", EditText.class);
    target.bitcoincashTextEdit = Utils.findRequiredViewAsType(source, R.id.bitcoincash, "field 'bitcoincashTextEdit'", EditText.class);
    target.dogecoinTextEdit = Utils.findRequiredViewAsType(source, R.id.dogecoin, "field 'dogecoinTextEdit'", EditText.class);
    // All nine privacy icons call the same onPrivacyClick and pass p0, the clicked view, so that
    // argument is the only thing telling the handler which icon was tapped.
    view = Utils.findRequiredView(source, R.id.current_city_privacy, "field 'currentCityPrivacy' and method 'onPrivacyClick'");
    target.currentCityPrivacy = Utils.castView(view, R.id.current_city_privacy, "field 'currentCityPrivacy'", ImageView.class);
    // Kept apart from target.currentCityPrivacy because unbind nulls the activity field first and
    // still needs this reference afterwards to detach the listener.
    currentCityPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hometown_privacy, "field 'hometownPrivacy' and method 'onPrivacyClick'");
    target.hometownPrivacy = Utils.castView(view, R.id.hometown_privacy, "field 'hometownPrivacy'", ImageView.class);
    hometownPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bio_privacy, "field 'bioPrivacy' and method 'onPrivacyClick'");
    target.bioPrivacy = Utils.castView(view, R.id.bio_privacy, "field 'bioPrivacy'", ImageView.class);
    bioPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_privacy, "field 'emailPrivacy' and method 'onPrivacyClick'");
    target.emailPrivacy = Utils.castView(view, R.id.email_privacy, "field 'emailPrivacy'", ImageView.class);
    emailPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_privacy, "field 'phonePrivacy' and method 'onPrivacyClick'");
    target.phonePrivacy = Utils.castView(view, R.id.phone_privacy, "field 'phonePrivacy'", ImageView.class);
    phonePrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.social_privacy, "field 'socialPrivacy' and method 'onPrivacyClick'");
    target.socialPrivacy = Utils.castView(view, R.id.social_privacy, "field 'socialPrivacy'", ImageView.class);
    socialPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.website_privacy, "field 'websitePrivacy' and method 'onPrivacyClick'");
    target.websitePrivacy = Utils.castView(view, R.id.website_privacy, "field 'websitePrivacy'", ImageView.class);
    websitePrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.employment_privacy, "field 'employmentPrivacy' and method 'onPrivacyClick'");
    target.employmentPrivacy = Utils.castView(view, R.id.employment_privacy, "field 'employmentPrivacy'", ImageView.class);
    employmentPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.education_privacy, "field 'educationPrivacy' and method 'onPrivacyClick'");
    target.educationPrivacy = Utils.castView(view, R.id.education_privacy, "field 'educationPrivacy'", ImageView.class);
    educationPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    // The spinners are plain field bindings; this binding attaches no selection listener to any of
    // them.
    target.currentCitySpinner = Utils.findRequiredViewAsType(source, R.id.current_city_spinner, "field 'currentCitySpinner'", Spinner.class);
    target.hometownSpinner = Utils.findRequiredViewAsType(source, R.id.hometown_spinner, "field 'hometownSpinner'", Spinner.class);
    target.bioSpinner = Utils.findRequiredViewAsType(source, R.id.bio_spinner, "field 'bioSpinner'", Spinner.class);
    target.phoneSpinner = Utils.findRequiredViewAsType(source, R.id.phone_spinner, "field 'phoneSpinner'", Spinner.class);
    target.emailSpinner = Utils.findRequiredViewAsType(source, R.id.email_spinner, "field 'emailSpinner'", Spinner.class);
    target.websiteSpinner = Utils.findRequiredViewAsType(source, R.id.website_spinner, "field 'websiteSpinner'", Spinner.class);
    target.employmentSpinner = Utils.findRequiredViewAsType(source, R.id.employment_spinner, "field 'employmentSpinner'", Spinner.class);
    target.educationSpinner = Utils.findRequiredViewAsType(source, R.id.education_spinner, "field 'educationSpinner'", Spinner.class);
    target.socialSpinner = Utils.findRequiredViewAsType(source, R.id.social_spinner, "field 'socialSpinner'", Spinner.class);
    target.bioEdit = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioEdit'", EditText.class);
    // Each list view is bound next to a LinearLayout for the same section (email, phone, website,
    // employment, education); all of them are field-only bindings with no listeners.
    target.emailListView = Utils.findRequiredViewAsType(source, R.id.email_list, "field 'emailListView'", ListView.class);
    target.noEmail = Utils.findRequiredViewAsType(source, R.id.no_email, "field 'noEmail'", LinearLayout.class);
    target.phoneListView = Utils.findRequiredViewAsType(source, R.id.phone_list, "field 'phoneListView'", ListView.class);
    target.noPhone = Utils.findRequiredViewAsType(source, R.id.no_phone, "field 'noPhone'", LinearLayout.class);
    target.websiteListView = Utils.findRequiredViewAsType(source, R.id.website_list, "field 'websiteListView'", ListView.class);
    target.noWebsite = Utils.findRequiredViewAsType(source, R.id.no_website, "field 'noWebsite'", LinearLayout.class);
    target.employmentListView = Utils.findRequiredViewAsType(source, R.id.employment_list, "field 'employmentListView'", ListView.class);
    target.noEmployment = Utils.findRequiredViewAsType(source, R.id.no_employment, "field 'noEmployment'", LinearLayout.class);
    target.educationListView = Utils.findRequiredViewAsType(source, R.id.education_list, "field 'educationListView'", ListView.class);
    target.noEducation = Utils.findRequiredViewAsType(source, R.id.no_education, "field 'noEducation'", LinearLayout.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'facebook'", LinearLayout.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.lastnameView, "field 'lastNameView'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The profile image is both a field and a click target; looking it up once as a View lets the
    // one object serve both roles and then be stored for unbind.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onImageClick'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", ImageView.class);
    profileImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    // The three CheckBox fields get no listeners, while the three Buttons bound after them each
    // get a handler of their own.
    target.business = Utils.findRequiredViewAsType(source, R.id.business, "field 'business'", CheckBox.class);
    target.publicFigure = Utils.findRequiredViewAsType(source, R.id.publicFigure, "field 'publicFigure'", CheckBox.class);
    target.individual = Utils.findRequiredViewAsType(source, R.id.individual, "field 'individual'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.business_button, "field 'businessButton' and method 'onBusinessClick'");
    target.businessButton = Utils.castView(view, R.id.business_button, "field 'businessButton'", Button.class);
    businessButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBusinessClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.public_figure_button, "field 'publicFigureButton' and method 'onPublicFigureClick'");
    target.publicFigureButton = Utils.castView(view, R.id.public_figure_button, "field 'publicFigureButton'", Button.class);
    publicFigureButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublicFigureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.individual_button, "field 'individualButton' and method 'onIndividualClick'");
    target.individualButton = Utils.castView(view, R.id.individual_button, "field 'individualButton'", Button.class);
    individualButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndividualClick();
      }
    });
    // The cast is to the androidx SwitchCompat class, so a layout that uses a different switch
    // widget for this id fails at bind time.
    target.findMe = Utils.findRequiredViewAsType(source, R.id.find_me, "field 'findMe'", SwitchCompat.class);
    target.findMeText = Utils.findRequiredViewAsType(source, R.id.find_me_text, "field 'findMeText'", TextView.class);
    // Listener-only binding: the message names just the method, the activity receives no field for
    // the view, and the click field stored on the next line is the sole reference unbind has.
    view = Utils.findRequiredView(source, R.id.whatsapp_help, "method 'onWhatsappHelpClick'");
    whatsappHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsappHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_help, "method 'onFacebookHelpClick'");
    facebookHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram_help, "method 'onInstagramHelpClick'");
    instagramHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_help, "method 'onTwitterHelpClick'");
    twitterHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.snapchat_help, "method 'onSnapchatHelpClick'");
    snapchatHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSnapchatHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedin_help, "method 'onLinkedInHelpClick'");
    linkedinHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedInHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pinterest_help, "method 'onPinterestHelpClick'");
    pinterestHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinterestHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtube_help, "method 'onYoutubeHelpClick'");
    youtubeHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYoutubeHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blogger_help, "method 'onBloggerHelpClick'");
    bloggerHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBloggerHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tiktok_help, "method 'onTikTokHelpClick'");
    tiktokHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTikTokHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitch_help, "method 'onTwitchHelpClick'");
    twitchHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitchHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.discord_help, "method 'onDiscordHelpClick'");
    discordHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscordHelpClick();
      }
    });
    // The handler names mix the ...HelpClick and ...HelpClicked forms (Clubhouse, Cash App, Venmo,
    // Ethereum, Ripple and Dogecoin use Clicked), so each call must match the activity's method
    // exactly as spelled.
    view = Utils.findRequiredView(source, R.id.clubhouse_help, "method 'onClubhouseHelpClicked'");
    clubhouseHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClubhouseHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.paypal_help, "method 'onPayPalHelpClick'");
    paypalHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayPalHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cashapp_help, "method 'onCashAppHelpClicked'");
    cashappHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCashAppHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.zelle_help, "method 'onZelleHelpClick'");
    zelleHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZelleHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.venmo_help, "method 'onVenmoHelpClicked'");
    venmoHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVenmoHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bitcoin_help, "method 'onBitcoinHelpClick'");
    bitcoinHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBitcoinHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ethereum_help, "method 'onEthereumHelpClicked'");
    ethereumHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEthereumHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.litecoin_help, "method 'onLitecoinHelpClick'");
    litecoinHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLitecoinHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ripple_help, "method 'onRippleHelpClicked'");
    rippleHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRippleHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bitcoincash_help, "method 'onBitcoinCashHelpClick'");
    bitcoincashHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBitcoinCashHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dogecoin_help, "method 'onDogecoinHelpClicked'");
    dogecoinHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDogecoinHelpClicked();
      }
    });
    // The privacy info view, the back button and the add controls follow the same listener-only
    // pattern as the help views.
    view = Utils.findRequiredView(source, R.id.profile_privacy_info, "method 'onProfilePrivacyInfoClick'");
    profilePrivacyInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfilePrivacyInfoClick();
      }
    });
    // Routes the layout's back control to onBackClick; the binding does nothing with the system
    // back key.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    backButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_emails, "method 'onAddEmailsClick'");
    addEmailsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEmailsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_phones, "method 'onAddPhonesClick'");
    addPhonesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhonesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_websites, "method 'onAddWebsitesClick'");
    addWebsitesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddWebsitesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_job, "method 'onAddJobClick'");
    addJobClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddJobClick();
      }
    });
    // The last binding; the constructor returns only after it succeeds, which is why unbind can
    // call every click field without checking for null.
    view = Utils.findRequiredView(source, R.id.add_education, "method 'onAddEducationClick'");
    addEducationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEducationClick();
      }
    });
  }

  /**
   * Undoes the constructor in a fixed order: it takes the activity and marks this binding cleared,
   * nulls each view field on the activity, then detaches the listener from each stored click view
   * and drops it. A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    // Copied to a local so the method can keep using the activity after the field is nulled two
    // lines below.
    EditProfileActivity target = this.target;
    // Guards against a repeated unbind; without it, the field clears below would hit a null target
    // and fail with a NullPointerException instead of a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so that if a later step throws, a retry still reports
    // the bindings as cleared and does not repeat the field clears.
    this.target = null;

    // Nulling the activity's fields drops its references to these views; any activity code that
    // touches them after unbind sees null.
    target.secondButton = null;
    target.progressBar = null;
    target.secondText = null;
    target.firstNameLabel = null;
    target.usernameEdit = null;
    target.firstnameEdit = null;
    target.lastnameEdit = null;
    target.currentCityEdit = null;
    target.hometownEdit = null;
    target.pinterestEdit = null;
    target.facebookTextEdit = null;
    target.snapchatTextEdit = null;
    target.twitterTextEdit = null;
    target.linkedinTextEdit = null;
    target.instagramTextEdit = null;
    target.tiktokEdit = null;
    target.youtubeEdit = null;
    target.bloggerEdit = null;
    target.whatsappEdit = null;
    target.twitchTextEdit = null;
    target.discordTextEdit = null;
    target.clubhouseTextEdit = null;
    target.paypalTextEdit = null;
    target.cashappTextEdit = null;
    target.zelleTextEdit = null;
    target.venmoTextEdit = null;
    target.bitcoinTextEdit = null;
    target.ethereumTextEdit = null;
    target.litecoinTextEdit = null;
    target.rippleTextEdit = null;
    target.bitcoincashTextEdit = null;
    target.dogecoinTextEdit = null;
    target.currentCityPrivacy = null;
    target.hometownPrivacy = null;
    target.bioPrivacy = null;
    target.emailPrivacy = null;
    target.phonePrivacy = null;
    target.socialPrivacy = null;
    target.websitePrivacy = null;
    target.employmentPrivacy = null;
    target.educationPrivacy = null;
    target.currentCitySpinner = null;
    target.hometownSpinner = null;
    target.bioSpinner = null;
    target.phoneSpinner = null;
    target.emailSpinner = null;
    target.websiteSpinner = null;
    target.employmentSpinner = null;
    target.educationSpinner = null;
    target.socialSpinner = null;
    target.bioEdit = null;
    target.emailListView = null;
    target.noEmail = null;
    target.phoneListView = null;
    target.noPhone = null;
    target.websiteListView = null;
    target.noWebsite = null;
    target.employmentListView = null;
    target.noEmployment = null;
    target.educationListView = null;
    target.noEducation = null;
    target.facebook = null;
    target.lastNameView = null;
    target.title = null;
    target.profileImage = null;
    target.business = null;
    target.publicFigure = null;
    target.individual = null;
    target.businessButton = null;
    target.publicFigureButton = null;
    target.individualButton = null;
    target.findMe = null;
    target.findMeText = null;

    // Listeners are removed through the stored click views, because the matching activity fields
    // are already null; each listener captures the activity, so leaving it attached would keep the
    // activity reachable from the view.
    secondTextClickView.setOnClickListener(null);
    secondTextClickView = null;
    currentCityPrivacyClickView.setOnClickListener(null);
    currentCityPrivacyClickView = null;
    hometownPrivacyClickView.setOnClickListener(null);
    hometownPrivacyClickView = null;
    bioPrivacyClickView.setOnClickListener(null);
    bioPrivacyClickView = null;
    emailPrivacyClickView.setOnClickListener(null);
    emailPrivacyClickView = null;
    phonePrivacyClickView.setOnClickListener(null);
    phonePrivacyClickView = null;
    socialPrivacyClickView.setOnClickListener(null);
    socialPrivacyClickView = null;
    websitePrivacyClickView.setOnClickListener(null);
    websitePrivacyClickView = null;
    employmentPrivacyClickView.setOnClickListener(null);
    employmentPrivacyClickView = null;
    educationPrivacyClickView.setOnClickListener(null);
    educationPrivacyClickView = null;
    profileImageClickView.setOnClickListener(null);
    profileImageClickView = null;
    businessButtonClickView.setOnClickListener(null);
    businessButtonClickView = null;
    publicFigureButtonClickView.setOnClickListener(null);
    publicFigureButtonClickView = null;
    individualButtonClickView.setOnClickListener(null);
    individualButtonClickView = null;
    // The help views can only be reached here, through their click fields, since the activity
    // never held references to them.
    whatsappHelpClickView.setOnClickListener(null);
    whatsappHelpClickView = null;
    facebookHelpClickView.setOnClickListener(null);
    facebookHelpClickView = null;
    instagramHelpClickView.setOnClickListener(null);
    instagramHelpClickView = null;
    twitterHelpClickView.setOnClickListener(null);
    twitterHelpClickView = null;
    snapchatHelpClickView.setOnClickListener(null);
    snapchatHelpClickView = null;
    linkedinHelpClickView.setOnClickListener(null);
    linkedinHelpClickView = null;
    pinterestHelpClickView.setOnClickListener(null);
    pinterestHelpClickView = null;
    youtubeHelpClickView.setOnClickListener(null);
    youtubeHelpClickView = null;
    bloggerHelpClickView.setOnClickListener(null);
    bloggerHelpClickView = null;
    tiktokHelpClickView.setOnClickListener(null);
    tiktokHelpClickView = null;
    twitchHelpClickView.setOnClickListener(null);
    twitchHelpClickView = null;
    discordHelpClickView.setOnClickListener(null);
    discordHelpClickView = null;
    clubhouseHelpClickView.setOnClickListener(null);
    clubhouseHelpClickView = null;
    paypalHelpClickView.setOnClickListener(null);
    paypalHelpClickView = null;
    cashappHelpClickView.setOnClickListener(null);
    cashappHelpClickView = null;
    zelleHelpClickView.setOnClickListener(null);
    zelleHelpClickView = null;
    venmoHelpClickView.setOnClickListener(null);
    venmoHelpClickView = null;
    bitcoinHelpClickView.setOnClickListener(null);
    bitcoinHelpClickView = null;
    ethereumHelpClickView.setOnClickListener(null);
    ethereumHelpClickView = null;
    litecoinHelpClickView.setOnClickListener(null);
    litecoinHelpClickView = null;
    rippleHelpClickView.setOnClickListener(null);
    rippleHelpClickView = null;
    bitcoincashHelpClickView.setOnClickListener(null);
    bitcoincashHelpClickView = null;
    dogecoinHelpClickView.setOnClickListener(null);
    dogecoinHelpClickView = null;
    profilePrivacyInfoClickView.setOnClickListener(null);
    profilePrivacyInfoClickView = null;
    backButtonClickView.setOnClickListener(null);
    backButtonClickView = null;
    addEmailsClickView.setOnClickListener(null);
    addEmailsClickView = null;
    addPhonesClickView.setOnClickListener(null);
    addPhonesClickView = null;
    addWebsitesClickView.setOnClickListener(null);
    addWebsitesClickView = null;
    addJobClickView.setOnClickListener(null);
    addJobClickView = null;
    // After this last step the binding holds no views and no activity, so all it can do is throw
    // if unbind is called again.
    addEducationClickView.setOnClickListener(null);
    addEducationClickView = null;
  }
}
