/*
 * Edits the signed-in user's profile: onCreate binds the views and init fills them from
 * HPGlobalService's current user, keeping working copies of emails, phones, websites, employments
 * and educations in memory lists. Other screens change those lists through the public add, update
 * and delete methods, reached via the static shared instance. Each privacy icon stores its chosen
 * HPUserPrivacyType name as its view tag, and saveInfo turns that tag back into an ordinal.
 * saveInfo validates the form, rewrites the user record in one Realm transaction, optionally
 * uploads a new avatar, and ends in updateUser, which refreshes the card screen and closes.
 */
package com.app.homepage.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.adapter.ConnectAdapter;
import com.app.homepage.adapter.EmploymentEducationAdapter;
import com.app.homepage.adapter.PrivacyAdapter;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEducation;
import com.app.homepage.model.object.user.HPUserEducationWithoutRealm;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserEmployment;
import com.app.homepage.model.object.user.HPUserEmploymentWithoutRealm;
import com.app.homepage.model.object.user.HPUserPhone;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.model.object.user.HPUserProfilePrivacy;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditProfileActivity extends AppCompatActivity {
    @BindView((R.id.title)) TextView title;
    @BindView(R.id.second_text) TextView secondText;
    @BindView(R.id.second_button) ImageView secondButton;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.profile_image) ImageView profileImage;
    /**
     * These three check boxes hold the chosen profile type. The three type handlers and init each
     * check exactly one of them, and saveInfo reads them to choose the stored profile type and to
     * decide whether a last name is required.
     */
    @BindView(R.id.business) CheckBox business;
    @BindView(R.id.individual) CheckBox individual;
    @BindView(R.id.publicFigure) CheckBox publicFigure;

    @BindView(R.id.username) EditText usernameEdit;
    @BindView(R.id.firstname) EditText firstnameEdit;
    @BindView(R.id.lastname) EditText lastnameEdit;
    @BindView (R.id.business_button) Button businessButton;
    @BindView (R.id.individual_button) Button individualButton;
    @BindView (R.id.public_figure_button) Button publicFigureButton;

    @BindView(R.id.current_city) EditText currentCityEdit;
    /**
     * Every privacy spinner is backed by a PrivacyAdapter over all HPUserPrivacyType values and is
     * opened from its icon in onPrivacyClick; its selection listener copies the choice back onto
     * the icon.
     */
    @BindView(R.id.current_city_spinner) Spinner currentCitySpinner;
    @BindView(R.id.social_spinner) Spinner socialSpinner;
    /**
     * The privacy icons also hold state: their tag is the name of the HPUserPrivacyType last
     * chosen, written only by updateImageAndTag from the spinner listeners. A full saveInfo casts
     * that tag to String and passes it to valueOf.
     */
    @BindView(R.id.current_city_privacy) ImageView currentCityPrivacy;
    @BindView(R.id.social_privacy) ImageView socialPrivacy;
    @BindView(R.id.bio_privacy) ImageView bioPrivacy;
    @BindView(R.id.hometown_privacy) ImageView hometownPrivacy;
    @BindView(R.id.hometown) EditText hometownEdit;
    @BindView(R.id.hometown_spinner) Spinner hometownSpinner;
    @BindView(R.id.bio_spinner) Spinner bioSpinner;
    @BindView(R.id.bio) EditText bioEdit;

    @BindView(R.id.email_list) ListView emailListView;
    @BindView(R.id.phone_list) ListView phoneListView;
    @BindView(R.id.website_list) ListView websiteListView;
    @BindView(R.id.employment_list) ListView employmentListView;
    @BindView(R.id.education_list) ListView educationListView;
    /**
     * These adapters wrap the list fields below and are created in init. Each add, update and
     * delete method calls notifyDataSetChanged after changing the backing list so the rows on
     * screen match it.
     */
    ConnectAdapter emailAdapter;
    ConnectAdapter phoneAdapter;
    ConnectAdapter websiteAdapter;
    EmploymentEducationAdapter employmentAdapter;
    EmploymentEducationAdapter educationAdapter;

    @BindView(R.id.email_privacy) ImageView emailPrivacy;
    @BindView(R.id.phone_privacy) ImageView phonePrivacy;
    @BindView(R.id.website_privacy) ImageView websitePrivacy;
    @BindView(R.id.employment_privacy) ImageView employmentPrivacy;
    @BindView(R.id.education_privacy) ImageView educationPrivacy;
    @BindView(R.id.email_spinner) Spinner emailSpinner;
    @BindView(R.id.phone_spinner) Spinner phoneSpinner;
    @BindView(R.id.website_spinner) Spinner websiteSpinner;
    @BindView(R.id.employment_spinner) Spinner employmentSpinner;
    @BindView(R.id.education_spinner) Spinner educationSpinner;

    /**
     * Placeholder rows shown in place of a list while it has no entries; init picks one of each
     * pair from the loaded data, and the add methods swap them when the first entry arrives.
     */
    @BindView(R.id.no_email) LinearLayout noEmail;
    @BindView(R.id.no_phone) LinearLayout noPhone;
    @BindView(R.id.no_website) LinearLayout noWebsite;
    @BindView(R.id.no_employment) LinearLayout noEmployment;
    @BindView(R.id.no_education) LinearLayout noEducation;

    /**
     * For business and public figure profiles the find-me switch is forced on and hidden; for
     * individual profiles it is shown. saveInfo stores its checked state as isSearchable.
     */
    @BindView(R.id.find_me) SwitchCompat findMe;
    @BindView(R.id.find_me_text) TextView findMeText;

    @BindView(R.id.pinterest) EditText pinterestEdit;
    @BindView(R.id.youtube) EditText youtubeEdit;
    @BindView(R.id.blogger) EditText bloggerEdit;
    @BindView(R.id.whatsapp) EditText whatsappEdit;

    @BindView(R.id.firstnameLabel) TextView firstNameLabel;
    @BindView(R.id.lastnameView) LinearLayout lastNameView;

    @BindView(R.id.facebook) LinearLayout facebook;
    @BindView(R.id.facebook_text) EditText facebookTextEdit;
    @BindView(R.id.instagram_text) EditText instagramTextEdit;
    @BindView(R.id.snapchat_text) EditText snapchatTextEdit;
    @BindView(R.id.twitter_text) EditText twitterTextEdit;
    @BindView(R.id.linkedin_text) EditText linkedinTextEdit;
    @BindView(R.id.tiktok) EditText tiktokEdit;
    @BindView(R.id.twitch) EditText twitchTextEdit;
    @BindView(R.id.paypal) EditText paypalTextEdit;

    @BindView(R.id.cashapp) EditText cashappTextEdit;
    @BindView(R.id.zelle) EditText zelleTextEdit;
    @BindView(R.id.venmo) EditText venmoTextEdit;
    @BindView(R.id.bitcoin) EditText bitcoinTextEdit;
    @BindView(R.id.ethereum) EditText ethereumTextEdit;
    @BindView(R.id.litecoin) EditText litecoinTextEdit;
    @BindView(R.id.ripple) EditText rippleTextEdit;
    @BindView(R.id.bitcoincash) EditText bitcoincashTextEdit;
    @BindView(R.id.dogecoin) EditText dogecoinTextEdit;
    @BindView(R.id.clubhouse) EditText clubhouseTextEdit;
    @BindView(R.id.discord) EditText discordTextEdit;

    /**
     * Live instance of this screen, set in onCreate and cleared in onDestroy, so the public list
     * methods can be reached from elsewhere while the screen is open; it is null once the screen
     * is destroyed.
     */
    public static EditProfileActivity shared;

    /**
     * In-memory working copies of the user's emails, phones and websites. The screen edits only
     * these lists, and saveInfo writes them back to Realm, replacing the stored entries in list
     * order.
     */
    private ArrayList<String> emailList = new ArrayList<>();
    private ArrayList<String> phoneList = new ArrayList<>();
    private ArrayList<String> websiteList = new ArrayList<>();
    /**
     * Typed as Object because EmploymentEducationAdapter takes them. They hold
     * HPUserEmploymentWithoutRealm or HPUserEducationWithoutRealm copies made in init and by the
     * add and update methods, and saveInfo casts each entry back to that type.
     */
    private ArrayList<Object> employmentList = new ArrayList<>();
    private ArrayList<Object> educationList = new ArrayList<>();
    private boolean isUpdated = false;
    private boolean isImageUpdated = false;

    /**
     * Request code shared by the gallery pick and the camera capture; onActivityResult tells the
     * two apart by whether the result intent carries a URI.
     */
    private static final int RESULT_LOAD_IMAGE = 12345;
    private static final int REQUEST_PERMISSIONS = 125;
    /**
     * Permission request codes passed to the Permission checks and matched in
     * onRequestPermissionsResult to resume the action that was waiting for access.
     */
    public static final int PERMISSION_GALLERY_IMAGE = 121;
    public static final int PERMISSION_CAMERA_IMAGE = 122;
    /**
     * Output file returned by FunctionUtil.openCamera. It is static and is read back in
     * onActivityResult when the camera result has no URI, so it must be set before the camera is
     * launched.
     */
    public static File file;

    /**
     * Request codes for the two Places autocomplete screens; onActivityResult uses them to decide
     * whether the picked address goes into the current city field or the hometown field.
     */
    private static final int AUTOCOMPLETE_CITY_REQUEST_CODE = 1;
    private static final int AUTOCOMPLETE_HOMETOWN_REQUEST_CODE = 2;


    /**
     * Switches the form to a business profile. Only the business box is checked, find-me is forced
     * on and hidden, and the last-name row is removed so the first-name field becomes a single
     * Name field. saveInfo then skips the last-name check and stores an empty last name.
     */
    @OnClick(R.id.business_button) public void onBusinessClick() {
        business.setChecked(true);
        individual.setChecked(false);
        publicFigure.setChecked(false);
        businessButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
        individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
        publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));

        // Because the switch is checked and then hidden, a business profile is saved as searchable
        // and the user cannot turn that off.
        findMeText.setVisibility(View.INVISIBLE);
        findMe.setChecked(true);
        findMe.setVisibility(View.INVISIBLE);
        lastnameEdit.setVisibility(View.GONE);
        lastNameView.setVisibility(View.GONE);
        firstNameLabel.setText("Name");
        firstnameEdit.setHint("Name");


    }
    /**
     * A public figure keeps the last-name row, and saveInfo requires it, but like a business
     * profile it forces find-me on and hides the switch.
     */
    @OnClick(R.id.public_figure_button) public void onPublicFigureClick() {
        individual.setChecked(false);
        business.setChecked(false);
        publicFigure.setChecked(true);

        findMeText.setVisibility(View.INVISIBLE);
        findMe.setChecked(true);
        findMe.setVisibility(View.INVISIBLE);
        lastnameEdit.setVisibility(View.VISIBLE);
        lastNameView.setVisibility(View.VISIBLE);
        firstNameLabel.setText("First Name");
        firstnameEdit.setHint("First Name");
        publicFigureButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
        individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
        businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
    }
    /**
     * Individual is the only type that shows the find-me switch. Choosing it resets the switch to
     * on, so an earlier off setting is lost until the user toggles it again.
     */
    @OnClick(R.id.individual_button) public void onIndividualClick() {
        individual.setChecked(true);
        business.setChecked(false);
        publicFigure.setChecked(false);

        findMeText.setVisibility(View.VISIBLE);
        findMe.setChecked(true);
        findMe.setVisibility(View.VISIBLE);
        lastnameEdit.setVisibility(View.VISIBLE);
        lastNameView.setVisibility(View.VISIBLE);
        firstNameLabel.setText("First Name");
        firstnameEdit.setHint("First Name");

         individualButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
        businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
        publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));

    }
    /**
     * This help handler shows a fixed text message. The handlers after it each inflate a
     * field-specific layout into the dialog through showAlertViewDialog, with no button actions
     * passed.
     */
    @OnClick(R.id.whatsapp_help) public void onWhatsappHelpClick() {
        AlertHelper.showAlertDialog(this, "WhatsApp Phone Number", "WhatsApp uses the number you registered with; to see it go to menu (the three dots at the top right corner); click on Account, then click on Payment Info and there you will see which number is associated with the WhatsApp account.\n\nCountry Code + Area Code + Phone Number", null, null);
    }
    @OnClick(R.id.facebook_help) public void onFacebookHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Facebook Username", R.layout.alert_view_facebook, null, null);
    }
    @OnClick(R.id.instagram_help) public void onInstagramHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Instagram Username", R.layout.alert_view_instagram, null, null);
    }
    @OnClick(R.id.twitter_help) public void onTwitterHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Twitter Username", R.layout.alert_view_twitter, null, null);
    }
    @OnClick(R.id.snapchat_help) public void onSnapchatHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Snapchat Username", R.layout.alert_view_snapchat, null, null);
    }
    @OnClick(R.id.linkedin_help) public void onLinkedInHelpClick() {
        AlertHelper.showAlertViewDialog(this, "LinkedIn Profile Name", R.layout.alert_view_linkedin, null, null);
    }
    @OnClick(R.id.pinterest_help) public void onPinterestHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Pinterest Username", R.layout.alert_view_pinterest, null, null);
    }
    @OnClick(R.id.youtube_help) public void onYoutubeHelpClick() {
        AlertHelper.showAlertViewDialog(this, "YouTube Channel ID", R.layout.alert_view_youtube, null, null);
    }
    @OnClick(R.id.blogger_help) public void onBloggerHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Blogger Username", R.layout.alert_view_blogger, null, null);
    }
    @OnClick(R.id.tiktok_help) public void onTikTokHelpClick() {
        AlertHelper.showAlertViewDialog(this, "TikTok Username", R.layout.alert_view_tiktok, null, null);
    }
    @OnClick(R.id.twitch_help) public void onTwitchHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Twitch Username", R.layout.alert_view_twitch, null, null);
    }
    @OnClick(R.id.discord_help) public void onDiscordHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Discord Username", R.layout.alert_view_discord, null, null);
    }
    @OnClick(R.id.clubhouse_help) public void onClubhouseHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "Clubhouse Username", R.layout.alert_view_clubhouse, null, null);
    }
    @OnClick(R.id.paypal_help) public void onPayPalHelpClick() {
        AlertHelper.showAlertViewDialog(this, "PayPal Username", R.layout.alert_view_paypal, null, null);
    }
    @OnClick(R.id.cashapp_help) public void onCashAppHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "CashApp Username", R.layout.alert_view_cashapp, null, null);
    }
    @OnClick(R.id.zelle_help) public void onZelleHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Zelle Username", R.layout.alert_view_zelle, null, null);
    }
    @OnClick(R.id.venmo_help) public void onVenmoHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "Venmo Username", R.layout.alert_view_venmo, null, null);
    }
    @OnClick(R.id.bitcoin_help) public void onBitcoinHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Bitcoin Wallet", R.layout.alert_view_bitcoin, null, null);
    }
    @OnClick(R.id.ethereum_help) public void onEthereumHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "Ethereum Wallet", R.layout.alert_view_ethereum, null, null);
    }
    @OnClick(R.id.litecoin_help) public void onLitecoinHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Litecoin Wallet", R.layout.alert_view_litecoin, null, null);
    }
    @OnClick(R.id.ripple_help) public void onRippleHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "Ripple Wallet", R.layout.alert_view_ripple, null, null);
    }
    @OnClick(R.id.bitcoincash_help) public void onBitcoinCashHelpClick() {
        AlertHelper.showAlertViewDialog(this, "Bitcoin Cash Wallet", R.layout.alert_view_bitcoincash, null, null);
    }
    @OnClick(R.id.dogecoin_help) public void onDogecoinHelpClicked() {
        AlertHelper.showAlertViewDialog(this, "Dogecoin Wallet", R.layout.alert_view_dogecoin, null, null);
    }
    /**
     * Explains the three profile types and the find-me switch in a plain alert with no button
     * actions.
     */
    @OnClick(R.id.profile_privacy_info) public void onProfilePrivacyInfoClick() {
        AlertHelper.showAlertDialog(this, "Information", "A Business/Public Figure Cleverly account allows HP users to access your content without the need to make a contact or connection.\n\nAn Individual Cleverly account allows the user to keep the information confidential before making a contact or connection with another HP user.\n\nFind Me when selected allows your profile to be searchable.", null, null);
    }

    /**
     * Leaving through the back control still saves, but with all false: validation and the profile
     * fields are skipped, and only the five lists are rewritten before updateUser closes the
     * screen.
     */
    @OnClick(R.id.back) public void onBackClick() {
        saveInfo(false);
    }

    /**
     * Offers the gallery or the camera as the source of a new profile picture. Either route
     * returns to onActivityResult with RESULT_LOAD_IMAGE, which shows the image and sets
     * isImageUpdated so the next full save uploads it.
     */
    @OnClick(R.id.image_view) public void onImageClick() {
        AlertHelper.showDialog(this, new ButtonAction("Photo Gallery", new ButtonAction.Event() {
            @Override
            public void onClick() {
                // When the storage check fails, openGallery is run later from
                // onRequestPermissionsResult, which matches PERMISSION_GALLERY_IMAGE.
                if (Permission.checkStoragePermission(EditProfileActivity.this, PERMISSION_GALLERY_IMAGE)) openGallery();
            }
        }), null, null, new ButtonAction("Camera Photo", new ButtonAction.Event() {
            @Override
            public void onClick() {
                if (Permission.checkCameraPermission(EditProfileActivity.this, PERMISSION_CAMERA_IMAGE)) {
                    // The returned file is kept so onActivityResult can publish it to the media
                    // store when the camera returns no URI.
                    file = FunctionUtil.openCamera(EditProfileActivity.this, true, RESULT_LOAD_IMAGE);
                }            }
        }));
    }

    /**
     * Save control: a full save with validation, all profile fields, and upload of a changed
     * avatar.
     */
    @OnClick(R.id.second_button) public void onSaveClick() {
        saveInfo(true);
    }

    /**
     * Writes the form back to the stored user. With all true it validates the required fields and
     * every filled handle, stops at the first failure through showError, then copies every field;
     * with all false it only rebuilds the employment, education, email, phone and website lists.
     * After the Realm transaction succeeds it uploads a changed avatar if needed and ends in
     * updateUser, which closes the screen.
     */
    public void saveInfo(boolean all) {
        // Swaps the Save label for the progress bar; showError is the path that swaps them back
        // when a check fails.
        secondText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        String username = usernameEdit.getText().toString();
        // Every required-field check is guarded by all, so partial saves from back or destroy go
        // straight to the transaction even when the names are empty.
        if (username.isEmpty() && all) {
            showError("Please input username");
            return;
        }

        String firstname = firstnameEdit.getText().toString();
        if (firstname.isEmpty() && all) {
            showError("Please input valid first name");
            return;
        }

        String lastname = lastnameEdit.getText().toString();
        // A last name is required only for individual and public figure profiles; business
        // profiles hide that field, and the transaction stores an empty last name for them.
        if (lastname.isEmpty() && (individual.isChecked() || publicFigure.isChecked()) && all) {
            showError("Please input valid last name");
            return;
        }

        if (!business.isChecked() && !individual.isChecked() && !publicFigure.isChecked() && all) {
            showError("Please select your profile privacy");
            return;
        }

        // Handle validation runs only on a full save. Each non-empty handle is stripped of @ and #
        // and must form a valid URL when appended to a fixed profile-check base; the phone field
        // must pass isPhoneNumber instead, and the remaining payment and wallet fields are not
        // checked.
        if (all) {
            // Stripping example: "@jane#doe" becomes "janedoe". replaceAll takes a regex, but @
            // and # have no special meaning there, so each is removed literally. The same
            // stripping is repeated when the values are stored, so the checked and stored values
            // match.
            String facebook = facebookTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String instagram = instagramTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String snapchat = snapchatTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String twitter = twitterTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String linkedin = linkedinTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String tiktok = tiktokEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String twitch = twitchTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String pinterest = pinterestEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            // This field alone is checked and stored without stripping, so an @ or # in it reaches
            // the URL check unchanged.
            String blogger = bloggerEdit.getText().toString();
            String whatsapp = whatsappEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String youtube = youtubeEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String discord = discordTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String clubhouse = clubhouseTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");

            // Empty handles are allowed and skip the check; they are stored as empty strings.
            if (!facebook.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + facebook)) {
                    showError("Your Facebook username is not valid.");
                    return;
                }
            }

            if (!instagram.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + instagram)) {
                    showError("Your Instagram username is not valid.");
                    return;
                }
            }

            if (!snapchat.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + snapchat)) {
                    showError("Your Snapchat username is not valid.");
                    return;
                }
            }

            if (!twitter.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + twitter)) {
                    showError("Your Twitter username is not valid.");
                    return;
                }
            }

            if (!linkedin.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + linkedin)) {
                    showError("Your LinkedIn profile name is not valid.");
                    return;
                }
            }

            if (!tiktok.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + tiktok)) {
                    showError("Your TikTok username is not valid.");
                    return;
                }
            }

            if (!twitch.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + twitch)) {
                    showError("Your Twitch username is not valid.");
                    return;
                }
            }

            if (!pinterest.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + pinterest)) {
                    showError("Your Pinterest username is not valid.");
                    return;
                }
            }

            if (!blogger.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + blogger)) {
                    showError("Your Blogger username is not valid.");
                    return;
                }
            }

            // This field holds a phone number, so it goes through FunctionUtil.isPhoneNumber
            // rather than the URL check.
            if (!whatsapp.isEmpty()) {
                if (!FunctionUtil.isPhoneNumber(whatsapp)) {
                    showError("Your Whatsapp phone number is not valid.");
                    return;
                }
            }

            if (!youtube.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + youtube)) {
                    showError("Your Youtube Channel ID is not valid.");
                    return;
                }
            }

            if (!discord.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + discord)) {
                    showError("Your Discord profile is not valid");
                    return;
                }
            }

            if (!clubhouse.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + clubhouse)) {
                    showError("Your Clubhouse profile is not valid");
                    return;
                }
            }

            // These three payment handles are read after the social checks and validated the same
            // way; they are read from their fields again inside the transaction when stored.
            String paypal = paypalTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String cashapp = cashappTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
            String venmo = venmoTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");

            if (!paypal.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + paypal)) {
                    showError("Your PayPal profile is not valid");
                    return;
                }
            }

            if (!cashapp.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + cashapp)) {
                    showError("Your CashApp profile is not valid");
                    return;
                }
            }

            if (!venmo.isEmpty()) {
                if (!FunctionUtil.isUrlValid("http://www.profile-check.example/" + venmo)) {
                    showError("Your Venmo profile is not valid");
                    return;
                }
            }
        }

        // The user id is read before the transaction starts, so both Realm callbacks and the
        // avatar upload can find the same record by _id.
        String uid = HPGlobalService.shared.getMe()._id;

        // The whole write happens in one transaction: execute changes the managed HPUser, and
        // onSuccess continues with the avatar upload or updateUser. Early exits inside execute
        // cancel the transaction themselves.
        RealmHelper.executeTransaction(new RealmHelper.CompletionRealm() {

            @Override
            public void execute(Realm realm) {
                Log.d("TEs", "sd_" + realm.getSchema().toString());
                Log.d("TEs", "sd_" + realm.where(HPUser.class).equalTo("username", username).findFirst());

                // me is the managed record, so changing its fields inside this transaction writes
                // them without a separate insert.
                HPUser me = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                try {
                    if (all) {
                        // The uniqueness check runs only when the username changed, so saving
                        // without renaming never collides with the user's own record.
                        if (!username.equals(me.username)) {
                            if (realm.where(HPUser.class).equalTo("username", username).findFirst() != null) {
                                if (realm.isInTransaction()) realm.cancelTransaction();
                                showError("Username is already registered by other user.");
                                return;
                            }
                        }
                        me.username = username;
                        me.firstname = firstname;
                        // Business profiles always store an empty last name, whatever the hidden
                        // field still contains.
                        me.lastname = business.isChecked() ? "" : lastname;
                        me.bio = bioEdit.getText().toString();
                        // Each privacy is stored as the ordinal of the enum whose name the icon
                        // tag holds; for example, a tag of "contacts" is saved as
                        // HPUserPrivacyType.contacts.ordinal(). A null tag or one that is not an
                        // enum name throws, and the catch below reports it.
                        me.bioPrivacy = HPUserPrivacyType.valueOf((String) bioPrivacy.getTag()).ordinal();

                        // Business wins over public figure, and anything else is stored as
                        // individual.
                        me.profilePrivacy = business.isChecked() ? HPUserProfilePrivacy.business.ordinal() : (publicFigure.isChecked() ? HPUserProfilePrivacy.public_figure.ordinal() : HPUserProfilePrivacy.individual.ordinal());
                        // For business and public figure the switch was forced on, so those
                        // profiles are saved as searchable.
                        me.isSearchable = findMe.isChecked();
                        me.currentCity = currentCityEdit.getText().toString();
                        me.currentCityPrivacy = HPUserPrivacyType.valueOf((String) currentCityPrivacy.getTag()).ordinal();
                        me.hometown = hometownEdit.getText().toString();
                        me.hometownPrivacy = HPUserPrivacyType.valueOf((String) hometownPrivacy.getTag()).ordinal();
                        me.emailPrivacy = HPUserPrivacyType.valueOf((String) emailPrivacy.getTag()).ordinal();
                        me.phonePrivacy = HPUserPrivacyType.valueOf((String) phonePrivacy.getTag()).ordinal();
                        me.websitePrivacy = HPUserPrivacyType.valueOf((String) websitePrivacy.getTag()).ordinal();

                        me.sociallinkFacebook = facebookTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkInstagram = instagramTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkSnapchat = snapchatTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkTwitter = twitterTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkLinkedin = linkedinTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkTiktok = tiktokEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkTwitch = twitchTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkPinterest = pinterestEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkBlogger = bloggerEdit.getText().toString();
                        me.sociallinkWhatsapp = whatsappEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkYoutube = youtubeEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkPrivacy = HPUserPrivacyType.valueOf((String) socialPrivacy.getTag()).ordinal();
                        me.sociallinkDiscord = discordTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkClubhouse = clubhouseTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");

                        me.sociallinkPayPal = paypalTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkCashApp = cashappTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkZelle = zelleTextEdit.getText().toString();
                        me.sociallinkVenmo = venmoTextEdit.getText().toString().replaceAll("@", "").replaceAll("#", "");
                        me.sociallinkBitcoin = bitcoinTextEdit.getText().toString();
                        me.sociallinkEthereum = ethereumTextEdit.getText().toString();
                        me.sociallinkLitecoin = litecoinTextEdit.getText().toString();
                        me.sociallinkRipple = rippleTextEdit.getText().toString();
                        me.sociallinkBitcoinCash = bitcoincashTextEdit.getText().toString();
                        me.sociallinkDogecoin = dogecoinTextEdit.getText().toString();

                    }

                    // Employment entries are replaced wholesale: the stored ones are deleted and
                    // new ones are built from employmentList. The privacy of the stored entries is
                    // remembered first, so a partial save with all false can keep it.
                    int lastEmploymentPrivacy = 0;
                    // Deleting a managed object also drops it from the list, so get(0) reaches the
                    // next entry on each pass and the loop ends when the list is empty.
                    // lastEmploymentPrivacy ends as the privacy of the last entry removed, or 0 if
                    // there were none.
                    while (!me.employments.isEmpty()) {
                        lastEmploymentPrivacy = me.employments.get(0).privacy;
                        me.employments.get(0).deleteFromRealm();
                    }
                    me.employments.clear();
                    // Each working entry is cast back and copied into a new HPUserEmployment with
                    // its original _id, so an entry keeps its id across saves.
                    for (int i = 0;i < employmentList.size();i++) {
                        HPUserEmploymentWithoutRealm entry = (HPUserEmploymentWithoutRealm)employmentList.get(i);
                        HPUserEmployment employment = new HPUserEmployment(entry._id, entry.title, entry.company, entry.from, entry.to);
                        me.employments.add(employment);
                        // All entries share one privacy: the icon's choice on a full save,
                        // otherwise the remembered value. Example: stored entries with privacies 1
                        // then 2 leave lastEmploymentPrivacy at 2, so a partial save gives every
                        // new entry 2.
                        me.employments.get(me.employments.size() - 1).privacy = all ? HPUserPrivacyType.valueOf((String) employmentPrivacy.getTag()).ordinal() : lastEmploymentPrivacy;
                    }

                    // Educations follow the same delete, remember and rebuild steps as
                    // employments, using their own icon and their own remembered privacy.
                    int lastEducationPrivacy = 0;
                    while (!me.educations.isEmpty()) {
                        lastEducationPrivacy = me.educations.get(0).privacy;
                        me.educations.get(0).deleteFromRealm();
                    }
                    me.educations.clear();
                    for (int i = 0;i < educationList.size();i++) {
                        HPUserEducationWithoutRealm entry = (HPUserEducationWithoutRealm)educationList.get(i);
                        HPUserEducation education = new HPUserEducation(entry._id, entry.school, entry.degree, entry.studyField, entry.from, entry.to);
                        me.educations.add(education);
                        me.educations.get(me.educations.size() - 1).privacy = all ? HPUserPrivacyType.valueOf((String) educationPrivacy.getTag()).ordinal() : lastEducationPrivacy;
                    }

                    while (!me.emails.isEmpty()) me.emails.get(0).deleteFromRealm();
                    // Emails and then phones are rebuilt from the string lists in list order, so
                    // the order on screen, including items moved to the front by a top update, is
                    // the order stored.
                    me.emails.clear();
                    for (int i = 0;i < emailList.size();i++) me.emails.add(new HPUserEmail(emailList.get(i)));

                    while (!me.phones.isEmpty()) me.phones.get(0).deleteFromRealm();
                    me.phones.clear();
                    for (int i = 0;i < phoneList.size();i++) me.phones.add(new HPUserPhone(phoneList.get(i)));

                    // Websites are plain strings in the record, so clearing the list and adding
                    // the strings is enough; there are no separate objects to delete.
                    me.websites.clear();
                    for (int i = 0;i < websiteList.size();i++) me.websites.add(websiteList.get(i));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the block, such as a bad privacy tag or a missing record,
                    // rolls back the open transaction and shows the exception message on the main
                    // thread, leaving the screen open.
                    if (realm.isInTransaction()) realm.cancelTransaction();
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(e.getMessage());
                        }
                    });
                }

            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess() {
                // The avatar is uploaded only on a full save after a new image was picked. The
                // cast below requires the image view's drawable to be a BitmapDrawable.
                if (isImageUpdated && all) {
                    profileImage.setDrawingCacheEnabled(true);
                    profileImage.buildDrawingCache();
                    // The bytes come from the bitmap the view holds, not from the original file,
                    // so the uploaded image is what the user sees.
                    byte[] data = FunctionUtil.byteFromBitmap(((BitmapDrawable) profileImage.getDrawable()).getBitmap());

                    // Once the upload returns a URL, a second transaction stores it as avatarUrl,
                    // and only that transaction's success calls updateUser; an upload or write
                    // failure shows the error and the screen stays open.
                    HPFirebaseService.shared.updateAvatar(uid, data, new HPFirebaseService.CompletionURL() {
                        @Override
                        public void onSuccess(String url) {
                            RealmHelper.shared.executeTransaction(new RealmHelper.CompletionRealm() {
                                @Override
                                public void execute(Realm realm) {
                                    Log.d("MyCardFragmentLog", "Updating...");
                                    // The user is looked up again by uid inside this new
                                    // transaction rather than reusing the object from the first
                                    // one.
                                    HPUser me = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                                    me.avatarUrl = url;
                                    realm.insertOrUpdate(me);
                                    Log.d("MyCardFragmentLog", "Updated...");

                                }

                                @Override
                                public void onFail(String error) {
                                    showError(error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d("MyCardFragmentLog", "Trying Restart MyCard");
                                    updateUser(all);
                                }
                            });

                        }

                        @Override
                        public void onFail(String error) {
                            showError(error);
                        }
                    });
                } else {
                    // Nothing to upload, so the screen closes right after the record is written.
                    updateUser(all);
                }
            }
        });
    }

    /**
     * The add buttons open the editors with no extras; the row taps in init pass a position and
     * the current values, so the same editors can update an entry instead.
     */
    @OnClick(R.id.add_email) public void onAddEmailsClick() {
        startActivity(new Intent(this, EmailActivity.class));
    }

    @OnClick(R.id.add_phone) public void onAddPhonesClick() {
        startActivity(new Intent(this, PhoneActivity.class));
    }

    @OnClick(R.id.add_website) public void onAddWebsitesClick() {
        startActivity(new Intent(this, WebsiteActivity.class));
    }

    @OnClick(R.id.add_employment) public void onAddJobClick() {
        startActivity(new Intent(this, EmploymentActivity.class));
    }

    @OnClick(R.id.add_education) public void onAddEducationClick() {
        startActivity(new Intent(this, EducationActivity.class));
    }

    /**
     * Opens the privacy spinner paired with the tapped icon. Business and public figure profiles
     * return early, so their privacy settings cannot be changed here.
     */
    @OnClick({R.id.current_city_privacy, R.id.hometown_privacy, R.id.email_privacy, R.id.phone_privacy, R.id.website_privacy, R.id.employment_privacy, R.id.education_privacy, R.id.social_privacy, R.id.bio_privacy}) public void onPrivacyClick(View view) {
        if (business.isChecked() || publicFigure.isChecked()) return;
        // Matched by view id; each branch opens the spinner belonging to that icon, whose listener
        // then updates the icon.
        if (view.getId() == currentCityPrivacy.getId()) currentCitySpinner.performClick();
        else if (view.getId() == hometownPrivacy.getId()) hometownSpinner.performClick();
        else if (view.getId() == bioPrivacy.getId()) bioSpinner.performClick();
        else if (view.getId() == emailPrivacy.getId()) emailSpinner.performClick();
        else if (view.getId() == phonePrivacy.getId()) phoneSpinner.performClick();
        else if (view.getId() == websitePrivacy.getId()) websiteSpinner.performClick();
        else if (view.getId() == employmentPrivacy.getId()) employmentSpinner.performClick();
        else if (view.getId() == socialPrivacy.getId()) socialSpinner.performClick();
        else if (view.getId() == educationPrivacy.getId()) educationSpinner.performClick();
    }

    /**
     * Opens the system image picker; the result comes back under RESULT_LOAD_IMAGE with the chosen
     * image's URI in the intent.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Destroying the screen runs a partial save of the lists, then clears the static instance so
     * nothing reaches a destroyed screen through it.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        saveInfo(false);
        shared = null;
    }

    /**
     * Lifecycle notifications are forwarded to MyApp; on resume this activity is passed along.
     */
    @Override protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);
    }

    /**
     * The system back key is handled like the back control. It does not call super, so the screen
     * closes only once the partial save reaches updateUser.
     */
    @Override public void onBackPressed() {
        saveInfo(false);
    }

    /**
     * Sets the shared instance and content view, binds the views, then builds the nine privacy
     * spinners and their listeners before init fills the form, so those listeners exist when init
     * selects the saved privacy values.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = this;
        setContentView(R.layout.activity_edit_profile);

        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);

        // The avatar is downloaded only when the user has a non-empty URL, with the contact icon
        // drawable passed along; otherwise the view keeps its layout image.
        if (HPGlobalService.shared.getMe().avatarUrl != null && !HPGlobalService.shared.getMe().avatarUrl.isEmpty()) FunctionUtil.downloadImage(this, HPGlobalService.shared.getMe().avatarUrl, profileImage, getResources().getDrawable(R.drawable.ic_tab_contact_sel, null));

        title.setText("Edit Profile");
        secondText.setText("Save");

        // privacyTypes lists every enum value in declaration order. It is both the spinner content
        // and, in the listeners, the map from a selected position back to a privacy value.
        ArrayList<HPUserPrivacyType> privacyTypes = new ArrayList<>();
        for (int i = 0;i < HPUserPrivacyType.values().length;i++) privacyTypes.add(HPUserPrivacyType.values()[i]);

        // Each adapter is also given its icon view; all nine share the same privacyTypes list.
        PrivacyAdapter currentCityPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, currentCityPrivacy);
        PrivacyAdapter hometownPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, hometownPrivacy);
        PrivacyAdapter bioPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, bioPrivacy);
        PrivacyAdapter emailPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, emailPrivacy);
        PrivacyAdapter phonePrivacyAdapter = new PrivacyAdapter(privacyTypes, this, phonePrivacy);
        PrivacyAdapter websitePrivacyAdapter = new PrivacyAdapter(privacyTypes, this, websitePrivacy);
        PrivacyAdapter employmentPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, employmentPrivacy);
        PrivacyAdapter educationPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, educationPrivacy);
        PrivacyAdapter socialPrivacyAdapter = new PrivacyAdapter(privacyTypes, this, socialPrivacy);

        currentCitySpinner.setAdapter(currentCityPrivacyAdapter);
        hometownSpinner.setAdapter(hometownPrivacyAdapter);
        bioSpinner.setAdapter(bioPrivacyAdapter);
        emailSpinner.setAdapter(emailPrivacyAdapter);
        phoneSpinner.setAdapter(phonePrivacyAdapter);
        phoneSpinner.setAdapter(phonePrivacyAdapter);
        websiteSpinner.setAdapter(websitePrivacyAdapter);
        employmentSpinner.setAdapter(employmentPrivacyAdapter);
        educationSpinner.setAdapter(educationPrivacyAdapter);
        socialSpinner.setAdapter(socialPrivacyAdapter);

        // Each spinner listener does the same for its own icon: the chosen position becomes a
        // privacy value, which updateImageAndTag shows and stores in the icon's tag for saveInfo.
        currentCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), currentCityPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        socialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), socialPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hometownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), hometownPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), bioPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), emailPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), phonePrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        websiteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), websitePrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        employmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), employmentPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateImageAndTag(privacyTypes.get(position), educationPrivacy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // init fills the form from the current user; the privacy icons are then hidden for
        // business and public figure profiles, matching the early return in onPrivacyClick.
        HPUser me = HPGlobalService.shared.getMe();
        init(me);
        hidePrivacyIcons(me.profilePrivacy == HPUserProfilePrivacy.business.ordinal() || me.profilePrivacy == HPUserProfilePrivacy.public_figure.ordinal());

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * true hides all nine privacy icons while keeping their space in the layout (INVISIBLE, not
     * GONE); false shows them.
     */
    public void hidePrivacyIcons(boolean state) {
        currentCityPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        hometownPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        bioPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        emailPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        phonePrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        websitePrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        employmentPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        socialPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
        educationPrivacy.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the icon for a privacy value and stores the value's name as the tag that saveInfo
     * reads. Only the four values named here are handled; any other value leaves both the icon and
     * the tag unchanged.
     */
    public void updateImageAndTag(HPUserPrivacyType privacy, ImageView img) {
        if (privacy.equals(HPUserPrivacyType.me)) {
            img.setImageDrawable(getDrawable(R.drawable.ic_down_arrow));
            img.setTag(HPUserPrivacyType.me.name());
        }
        else if (privacy.equals(HPUserPrivacyType.contacts)) {
            img.setImageDrawable(getDrawable(R.drawable.ic_privacy_contact));
            img.setTag(HPUserPrivacyType.contacts.name());
        }
        else if (privacy.equals(HPUserPrivacyType.connections)) {
            img.setImageDrawable(getDrawable(R.drawable.ic_privacy_connection));
            img.setTag(HPUserPrivacyType.connections.name());
        }
        else if (privacy.equals(HPUserPrivacyType.upPublic)) {
            img.setImageDrawable(getDrawable(R.drawable.ic_privacy_public));
            img.setTag(HPUserPrivacyType.upPublic.name());
        }
    }

    /**
     * Copies the user record into the form. The profile type decides which type button is
     * highlighted, whether the last-name and find-me rows show, and the name labels; the rest
     * fills the text fields, selects the saved privacies and loads the five lists into their
     * adapters.
     */
    public void init(HPUser me) {

        // These branches match the type button handlers, except that an individual profile
        // restores the saved isSearchable instead of turning find-me on.
        if (me.profilePrivacy == HPUserProfilePrivacy.business.ordinal()) {
            businessButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
            individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            business.setChecked(true);
            individual.setChecked(false);
            publicFigure.setChecked(false);

            findMe.setChecked(true);
            findMeText.setVisibility(View.INVISIBLE);
            findMe.setVisibility(View.INVISIBLE);
            lastnameEdit.setVisibility(View.GONE);
            lastNameView.setVisibility(View.GONE);
            firstNameLabel.setText("Name");
            firstnameEdit.setHint("Name");

        } else if (me.profilePrivacy == HPUserProfilePrivacy.public_figure.ordinal()) {
            publicFigureButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
            individualButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            business.setChecked(false);
            publicFigure.setChecked(true);
            individual.setChecked(false);
            findMe.setChecked(true);
            lastnameEdit.setVisibility(View.GONE);
            lastNameView.setVisibility(View.GONE);
            lastnameEdit.setVisibility(View.VISIBLE);
            lastNameView.setVisibility(View.VISIBLE);
            findMeText.setVisibility(View.INVISIBLE);
            findMe.setVisibility(View.INVISIBLE);
            firstNameLabel.setText("First Name");
            firstnameEdit.setHint("First Name");

        } else {
            individualButton.setBackground(getDrawable(R.drawable.button_select_profile_privacy_edit_background));
            businessButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            publicFigureButton.setBackgroundColor(getResources().getColor(R.color.profile_privacy_unselected_edit_color, null));
            business.setChecked(false);
            individual.setChecked(true);
            publicFigure.setChecked(false);
            findMeText.setVisibility(View.VISIBLE);
            findMe.setVisibility(View.VISIBLE);
            findMe.setChecked(me.isSearchable);
            lastnameEdit.setVisibility(View.VISIBLE);
            lastNameView.setVisibility(View.VISIBLE);
            firstNameLabel.setText("First Name");
            firstnameEdit.setHint("First Name");

        }

        // The three name fields keep their layout text when the stored value is null.
        if (me.username != null) usernameEdit.setText(me.username);
        if (me.firstname != null) firstnameEdit.setText(me.firstname);
        if (me.lastname != null) lastnameEdit.setText(me.lastname);

        currentCityEdit.setText(me.currentCity);
        // Focusing the city field at once opens the fullscreen Places autocomplete, requesting
        // only the address; the result is written back in onActivityResult under
        // AUTOCOMPLETE_CITY_REQUEST_CODE.
        currentCityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS);
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields)
                            .build(EditProfileActivity.this);
                    startActivityForResult(intent, AUTOCOMPLETE_CITY_REQUEST_CODE);
                }
            }
        });
        // Stored privacy ordinals are turned back into enum values by indexing values(), so an
        // ordinal outside the enum's range throws here; setSelection then moves the spinner, whose
        // listener updates the icon.
        setSelection(currentCitySpinner, HPUserPrivacyType.values()[me.currentCityPrivacy]);
        setSelection(socialSpinner, HPUserPrivacyType.values()[me.sociallinkPrivacy]);

        // Hometown and bio set their spinners only when their text is present; otherwise those
        // spinners are left where they are.
        if (me.hometown != null) {
            hometownEdit.setText(me.hometown);
            setSelection(hometownSpinner, HPUserPrivacyType.values()[me.hometownPrivacy]);
        }
        // Works like the city field, but the result arrives under
        // AUTOCOMPLETE_HOMETOWN_REQUEST_CODE and fills the hometown field.
        hometownEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS);
                    Intent intent = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields)
                            .build(EditProfileActivity.this);
                    startActivityForResult(intent, AUTOCOMPLETE_HOMETOWN_REQUEST_CODE);
                }
            }
        });

        if (me.bio != null) {
            bioEdit.setText(me.bio);
            setSelection(bioSpinner, HPUserPrivacyType.values()[me.bioPrivacy]);
        }

        // Each list is loaded by copying from the record into the working list the adapter already
        // wraps, then choosing the list view or its placeholder by whether anything was loaded.
        emailAdapter = new ConnectAdapter(emailList, this, Constants.EMAIL_TYPE_POSITION);
        emailListView.setAdapter(emailAdapter);
        if (me.emails != null) {
            for (int i = 0; i < me.emails.size(); i++) emailList.add(me.emails.get(i).email);
            setSelection(emailSpinner, HPUserPrivacyType.values()[me.emailPrivacy]);

            if (me.emails.size() > 0) {
                emailListView.setVisibility(View.VISIBLE);
                noEmail.setVisibility(View.GONE);
                FunctionUtil.setListViewHeightBasedOnChildren(emailListView);
            } else {
                emailListView.setVisibility(View.GONE);
                noEmail.setVisibility(View.VISIBLE);
            }
        }
        // Tapping a row opens the matching editor with the value and its index in the working
        // list; the update and delete methods later take that index.
        emailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(EditProfileActivity.this, EmailActivity.class);
                in.putExtra("email", emailList.get(position));
                in.putExtra("position", position);
                startActivity(in);
            }
        });

        phoneAdapter = new ConnectAdapter(phoneList, this, Constants.PHONE_TYPE_POSITION);
        phoneListView.setAdapter(phoneAdapter);
        if (me.phones != null) {
            for (int i = 0; i < me.phones.size(); i++) phoneList.add(me.phones.get(i).phone);
            setSelection(phoneSpinner, HPUserPrivacyType.values()[me.phonePrivacy]);

            if (phoneList.size() > 0) {
                noPhone.setVisibility(View.GONE);
                phoneListView.setVisibility(View.VISIBLE);
                // The adapter was attached before the rows were copied in, so it is told the data
                // changed before the list height is measured.
                phoneAdapter.notifyDataSetChanged();
                FunctionUtil.setListViewHeightBasedOnChildren(phoneListView);
            } else {
                phoneListView.setVisibility(View.GONE);
                noPhone.setVisibility(View.VISIBLE);
            }
        }
        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(EditProfileActivity.this, PhoneActivity.class);
                in.putExtra("phone", phoneList.get(position));
                in.putExtra("position", position);
                startActivity(in);
            }
        });

        websiteAdapter = new ConnectAdapter(websiteList, this, Constants.WEBSITE_TYPE_POSITION);
        websiteListView.setAdapter(websiteAdapter);
        if (me.websites != null) {
            for (int i = 0; i < me.websites.size(); i++) websiteList.add(me.websites.get(i));
            setSelection(websiteSpinner, HPUserPrivacyType.values()[me.websitePrivacy]);

            if (me.websites.size() > 0) {
                noWebsite.setVisibility(View.GONE);
                websiteListView.setVisibility(View.VISIBLE);
                websiteAdapter.notifyDataSetChanged();
                FunctionUtil.setListViewHeightBasedOnChildren(websiteListView);
            } else {
                websiteListView.setVisibility(View.GONE);
                noWebsite.setVisibility(View.VISIBLE);
            }
        }
        websiteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(EditProfileActivity.this, WebsiteActivity.class);
                in.putExtra("website", websiteList.get(position));
                in.putExtra("position", position);
                startActivity(in);
            }
        });

        employmentAdapter = new EmploymentEducationAdapter(employmentList, this, true);
        employmentListView.setAdapter(employmentAdapter);
        if (me.employments != null) {
            for (int i = 0;i < me.employments.size();i++) {
                // Employments are copied into separate WithoutRealm objects, because saveInfo
                // deletes the stored records before rebuilding them from this list.
                employmentList.add(new HPUserEmploymentWithoutRealm(me.employments.get(i)._id, me.employments.get(i).title, me.employments.get(i).company, me.employments.get(i).from, me.employments.get(i).to));
                // The spinner is set once per entry, so it ends on the privacy of the last entry;
                // saveInfo later applies one privacy to all entries.
                setSelection(employmentSpinner, HPUserPrivacyType.values()[me.employments.get(i).privacy]);
            }

            if (me.employments.size() > 0) {
                noEmployment.setVisibility(View.GONE);
                employmentListView.setVisibility(View.VISIBLE);
                employmentAdapter.notifyDataSetChanged();
                FunctionUtil.setListViewHeightBasedOnChildren(employmentListView);
            } else {
                employmentListView.setVisibility(View.GONE);
                noEmployment.setVisibility(View.VISIBLE);
            }
        }
        employmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HPUserEmploymentWithoutRealm data = (HPUserEmploymentWithoutRealm)employmentList.get(position);

                Intent in = new Intent(EditProfileActivity.this, EmploymentActivity.class);

                in.putExtra("position", position);
                in.putExtra("title", data.title);
                in.putExtra("company", data.company);

                // from is read without a null check, so every entry needs a start date; to is
                // optional and passed only when set. Both dates travel as epoch milliseconds from
                // getTime.
                in.putExtra("from", data.from.getTime());
                in.putExtra("_id", data._id);
                if (data.to != null) in.putExtra("to", data.to.getTime());
                startActivity(in);
            }
        });

        educationAdapter = new EmploymentEducationAdapter(educationList, this, false);
        educationListView.setAdapter(educationAdapter);
        if (me.educations != null) {
            for (int i = 0;i < me.educations.size();i++) {
                // Educations are copied the same way, keeping _id, school, degree, field of study
                // and both dates.
                educationList.add(new HPUserEducationWithoutRealm(me.educations.get(i)._id, me.educations.get(i).school, me.educations.get(i).degree, me.educations.get(i).studyField, me.educations.get(i).from, me.educations.get(i).to));
                setSelection(educationSpinner, HPUserPrivacyType.values()[me.educations.get(i).privacy]);
            }

            if (me.educations.size() > 0) {
                noEducation.setVisibility(View.GONE);
                educationListView.setVisibility(View.VISIBLE);
                educationAdapter.notifyDataSetChanged();
                FunctionUtil.setListViewHeightBasedOnChildren(educationListView);
            } else {
                educationListView.setVisibility(View.GONE);
                noEducation.setVisibility(View.VISIBLE);
            }
        }
        educationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HPUserEducationWithoutRealm data = (HPUserEducationWithoutRealm)educationList.get(position);

                Intent in = new Intent(EditProfileActivity.this, EducationActivity.class);
                in.putExtra("position", position);
                in.putExtra("school", data.school);
                in.putExtra("degree", data.degree);
                in.putExtra("study_field", data.studyField);
                in.putExtra("_id", data._id);
                // Education dates use the keys from_year and to_year, unlike the employment keys;
                // to_year is sent only when an end date exists.
                in.putExtra("from_year", data.from.getTime());
                if (data.to != null) in.putExtra("to_year", data.to.getTime());
                startActivity(in);
            }
        });

        // Handle fields are filled as stored; setText accepts null and shows an empty field.
        pinterestEdit.setText(me.sociallinkPinterest);
        youtubeEdit.setText(me.sociallinkYoutube);
        bloggerEdit.setText(me.sociallinkBlogger);
        whatsappEdit.setText(me.sociallinkWhatsapp);

        facebookTextEdit.setText(me.sociallinkFacebook);
        instagramTextEdit.setText(me.sociallinkInstagram);
        snapchatTextEdit.setText(me.sociallinkSnapchat);
        twitterTextEdit.setText(me.sociallinkTwitter);
        linkedinTextEdit.setText(me.sociallinkLinkedin);
        tiktokEdit.setText(me.sociallinkTiktok);
        twitchTextEdit.setText(me.sociallinkTwitch);
        discordTextEdit.setText(me.sociallinkDiscord);
        clubhouseTextEdit.setText(me.sociallinkClubhouse);

        paypalTextEdit.setText(me.sociallinkPayPal);
        cashappTextEdit.setText(me.sociallinkCashApp);
        zelleTextEdit.setText(me.sociallinkZelle);
        venmoTextEdit.setText(me.sociallinkVenmo);
        bitcoinTextEdit.setText(me.sociallinkBitcoin);
        ethereumTextEdit.setText(me.sociallinkEthereum);
        litecoinTextEdit.setText(me.sociallinkLitecoin);
        rippleTextEdit.setText(me.sociallinkRipple);
        bitcoincashTextEdit.setText(me.sociallinkBitcoinCash);
        dogecoinTextEdit.setText(me.sociallinkDogecoin);
    }

    /**
     * Maps a privacy value to a fixed spinner position: me 0, contacts 1, connections 2, upPublic
     * 3. The listeners map positions back through privacyTypes, so the two agree only while the
     * enum declares these four values first and in this order.
     */
    public void setSelection(Spinner spinner, HPUserPrivacyType privacy) {
        if (privacy.equals(HPUserPrivacyType.me)) spinner.setSelection(0);
        else if (privacy.equals(HPUserPrivacyType.contacts)) spinner.setSelection(1);
        else if (privacy.equals(HPUserPrivacyType.connections)) spinner.setSelection(2);
        else if (privacy.equals(HPUserPrivacyType.upPublic)) spinner.setSelection(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. On a grant, the waiting action is resumed by
        // request code: the gallery opens, or the camera starts and its output file is kept.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_GALLERY_IMAGE) {
                openGallery();
            } else if (requestCode == PERMISSION_CAMERA_IMAGE) {
                file = FunctionUtil.openCamera(EditProfileActivity.this, true, RESULT_LOAD_IMAGE);
            }
        } else {
            // On denial, a dialog explains which access is needed and offers a button that opens
            // this app's system settings page; any other request code gets an empty message.
            AlertHelper.showAlertDialog(this, "Access Denied", requestCode == PERMISSION_GALLERY_IMAGE ? getString(R.string.needs_permission_photo_library) : (requestCode == PERMISSION_CAMERA_IMAGE ? getString(R.string.needs_permission_camera) : ""), new ButtonAction("Go to settings", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The app's settings page is addressed by a package: URI built from this app's
                    // package name.
                    intent.setData(Uri.parse("package:" + EditProfileActivity.this.getPackageName()));
                    startActivity(intent);
                }
            }), new ButtonAction("Cancel", new ButtonAction.Event() {
                // Cancel only closes the dialog.
                @Override
                public void onClick() {
                }
            }));
        }
    }

    /**
     * The first website swaps the placeholder for the list. The list height is recomputed after
     * each add so the list view's height tracks its rows.
     */
    public void addWebsite(String website) {
        if (websiteList.size() == 0) {
            noWebsite.setVisibility(View.GONE);
            websiteListView.setVisibility(View.VISIBLE);
        }
        websiteList.add(website);
        websiteAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(websiteListView);
    }

    /**
     * Replacing a row keeps the count, so the height is not recomputed; position must be a valid
     * index.
     */
    public void updateWebsite(String website, int position) {
        websiteList.set(position, website);
        websiteAdapter.notifyDataSetChanged();
    }

    public void deleteWebsite(int position) {
        websiteList.remove(position);
        websiteAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(websiteListView);
    }

    /**
     * With topUpdate the new phone goes first, otherwise last. Example: ["a","b"] with
     * addPhone("c", true) gives ["c","a","b"]; on an empty list both cases simply append.
     */
    public void addPhone(String phone, boolean topUpdate) {
        if (phoneList.size() == 0) {
            noPhone.setVisibility(View.GONE);
            phoneListView.setVisibility(View.VISIBLE);
        }

        if (topUpdate && phoneList.size() > 0) {
            phoneList.add(0, phone);
        } else {
            phoneList.add(phone);
        }

        phoneAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(phoneListView);
    }

    /**
     * A top update moves the edited phone to the front by deleting and re-adding it. Example:
     * ["a","b","c"] with updatePhone("x", 2, true) gives ["a","b"] and then ["x","a","b"]; without
     * topUpdate the result would be ["a","b","x"].
     */
    public void updatePhone(String phone, int position, boolean topUpdate) {

        if (topUpdate) {
            deletePhone(position);
            addPhone(phone, topUpdate);
        } else {
            phoneList.set(position, phone);
            phoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position must be a valid index into phoneList; ArrayList.remove throws otherwise.
     */
    public void deletePhone(int position) {
        phoneList.remove(position);
        phoneAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(phoneListView);
    }


    /**
     * Employment entries are always appended; the first one swaps the placeholder for the list.
     */
    public void addEmployment(HPUserEmploymentWithoutRealm data) {
        if (employmentList.size() == 0) {
            noEmployment.setVisibility(View.GONE);
            employmentListView.setVisibility(View.VISIBLE);
        }

        employmentList.add(data);
        employmentAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(employmentListView);
    }

    /**
     * Replaces the entry at position in place; the index comes from the row tap in init and must
     * still be valid.
     */
    public void updateEmployment(HPUserEmploymentWithoutRealm data, int position) {

        employmentList.set(position, data);
        employmentAdapter.notifyDataSetChanged();
    }

    public void deleteEmployment(int position) {
        employmentList.remove(position);
        employmentAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(employmentListView);
    }


    /**
     * Education entries follow the same add, update and delete rules as employments.
     */
    public void addEducation(HPUserEducationWithoutRealm data) {
        if (educationList.size() == 0) {
            noEducation.setVisibility(View.GONE);
            educationListView.setVisibility(View.VISIBLE);
        }

        educationList.add(data);
        educationAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(educationListView);
    }

    public void updateEducation(HPUserEducationWithoutRealm data, int position) {

        educationList.set(position, data);
        educationAdapter.notifyDataSetChanged();
    }

    public void deleteEducation(int position) {
        educationList.remove(position);
        educationAdapter.notifyDataSetChanged();
        FunctionUtil.setListViewHeightBasedOnChildren(educationListView);
    }

    /**
     * Same placement rule as addPhone: topUpdate puts the email first unless the list is empty.
     */
    public void addEmail(String email, boolean topUpdate) {
        if (emailList.size() == 0) {
            noEmail.setVisibility(View.GONE);
            emailListView.setVisibility(View.VISIBLE);
        }

        if (topUpdate && emailList.size() > 0) {
            emailList.add(0, email);
        } else {
            emailList.add(email);
        }

        emailAdapter.notifyDataSetChanged();

        FunctionUtil.setListViewHeightBasedOnChildren(emailListView);
    }

    /**
     * Same as updatePhone: a top update deletes the email at position and re-adds it at the front.
     */
    public void updateEmail(String email, int position, boolean topUpdate) {

        if (topUpdate) {
            deleteEmail(position);
            addEmail(email, topUpdate);
        } else {
            emailList.set(position, email);
            emailAdapter.notifyDataSetChanged();
        }
    }

    public void deleteEmail(int position) {
        emailList.remove(position);
        emailAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick returns the image URI in the result intent; the camera path returns none,
        // which is handled below using the stored file.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            try {
                Uri imageUri = data != null ? data.getData() : null;
                if (imageUri == null) {
                    // No URI returned: publish the captured camera file and use its URI
                    String uriString = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null);
                    imageUri = Uri.parse(uriString);
                }
                // The image view shows the picture at once, and isImageUpdated makes the next full
                // save upload it as the avatar. Any failure, including a missing camera file, is
                // shown as an error instead.
                profileImage.setImageURI(imageUri);

                isImageUpdated = true;
            } catch (Exception e) {
                AlertHelper.showError(EditProfileActivity.this, e.getMessage());
            }
        } else if (requestCode == AUTOCOMPLETE_HOMETOWN_REQUEST_CODE || requestCode == AUTOCOMPLETE_CITY_REQUEST_CODE) {
            // Only a successful pick writes the address into the field chosen by request code; an
            // error result is logged, and a cancel changes nothing.
            if (resultCode == RESULT_OK) {
                // The autocomplete was built requesting only the address field, so getAddress is
                // the value this screen relies on.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (requestCode == AUTOCOMPLETE_CITY_REQUEST_CODE) {
                    currentCityEdit.setText(place.getAddress());
                } else {
                    hometownEdit.setText(place.getAddress());
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("EditProfileLog", status.getStatusMessage());
            }
        }
    }

    /**
     * Restores the Save label, hides the progress bar and shows the message. It posts through
     * FunctionUtil.runOnMainThread so saveInfo's checks and the Realm and upload callbacks can all
     * use it.
     */
    public void showError(String error) {
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                secondText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                AlertHelper.showError(EditProfileActivity.this, error);
            }
        });
    }

    /**
     * Final step of every successful save: a full save shows a success message on
     * MainActivity.shared, the card screen is restarted if its instance exists, and this screen
     * finishes.
     */
    public void updateUser(boolean all) {
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (all) AlertHelper.showSuccess(MainActivity.shared, getString(R.string.profile_updated_success));

                if (MyCardFragment.instance != null) MyCardFragment.instance.restart();
                finish();
            }
        });
    }
}
