/*
 * Exercises the profile editor and the screens it opens under Robolectric. Each test signs users
 * up, opens EditProfileActivity from My Card's more menu, types into and taps its fields, then
 * saves. Save is the second_text button, and the editor finishing marks a completed save. Results
 * are checked on the stored HPUser from Flow.me() or Flow.user and on MyCardFragment.instance's
 * view. Child screens such as the email, phone, website, employment and education editors are
 * reached through Flow.next, and their changes show up in the editor's lists only until Save
 * stores them.
 */
package com.app.homepage;

import static com.app.homepage.Flow.click;
import static com.app.homepage.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;

import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.EducationActivity;
import com.app.homepage.activity.EmailActivity;
import com.app.homepage.activity.EmploymentActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.PhoneActivity;
import com.app.homepage.activity.WebsiteActivity;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserEmployment;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.model.object.user.HPUserProfilePrivacy;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

/** Jobs C11 to C23: the profile editor, opened from My Card, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobsTest {
    private MainActivity main;
    /**
     * The editor currently under test; tests that reopen it from My Card must reassign this field
     * before using the helpers.
     */
    private EditProfileActivity edit;

    @Before
    public void setUp() {
        Flow.reset();
    }

    /** Signs the users up (the last stays in) and opens the editor: My Card's more menu > Edit. */
    private void openEditor(String... users) {
        // The last user named is the one signed in, so "bob", "ann" edits ann's profile while bob
        // exists.
        main = Flow.users(users);
        click(main, R.id.mycard_tab);
        click(MyCardFragment.instance.getView().findViewById(R.id.more));
        Flow.clickOption("Edit");
        // Flow.next returns the EditProfileActivity that main started, so any helper using edit
        // must run after this line.
        edit = Flow.next(main, EditProfileActivity.class);
    }

    private void save() {
        // second_text is the editor's save button; waiting until the editor finishes covers a save
        // that completes later.
        click(edit, R.id.second_text);
        Flow.waitFor("the profile saved", edit::isFinishing);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String cardText(int id) {
        return ((TextView) MyCardFragment.instance.getView().findViewById(id)).getText().toString();
    }

    /** The editor's button that opens one of its screens. */
    private <T extends Activity> T add(int button, Class<T> screen) {
        click(edit, button);
        // Returns the screen of the given class that the editor started, so the caller can fill it
        // in and tap its save button.
        return Flow.next(edit, screen);
    }

    /** Taps row i of one of the editor's lists. */
    private <T extends Activity> T row(int list, int i, Class<T> screen) {
        ListView listView = edit.findViewById(list);
        // Passes a freshly built row view and asserts that the click was handled, which fails
        // early if the list has no item click listener.
        assertTrue("row " + i + " opens nothing", listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i));
        Flow.idle();
        return Flow.next(edit, screen);
    }

    /** The text of a view in row i of one of the editor's lists. */
    private String rowText(int list, int i, int id) {
        ListView listView = edit.findViewById(list);
        // Builds the row's view from the adapter, so the list's current data is read even for rows
        // not laid out.
        return ((TextView) listView.getAdapter().getView(i, null, listView).findViewById(id)).getText().toString();
    }

    private int rows(int list) {
        return ((ListView) edit.findViewById(list)).getAdapter().getCount();
    }

    /** Turns the wheels of the date picker that opened (year, and month when asked) and taps OK. */
    private void pick(int year, int month) {
        // The latest AlertDialog's custom view holds a container of NumberPicker wheels: the first
        // wheel is the month and the last is the year.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(wheels.getChildCount() - 1)).setValue(year);
        // Month is 1-based, so pick(2019, 3) gives "Mar 2019". A month of 0 leaves the month wheel
        // alone, which is how the year-only pickers are driven.
        if (month > 0) ((NumberPicker) wheels.getChildAt(0)).setValue(month);
        Flow.clickOption("OK");
    }

    private static int year(Date date) {
        // Uses the default time zone and locale calendar, so the year is read the same way a local
        // date would show it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /** C11, C12: the editor opens filled from the card; a full save stores every field and My Card shows it. */
    @Test
    public void editAndSaveProfile() {
        openEditor("ann");
        assertEquals("ann", text(edit, R.id.username));
        assertEquals("Ann", text(edit, R.id.firstname));
        assertEquals("Tester", text(edit, R.id.lastname));
        // A new user has no bio, so My Card starts with the bio section hidden.
        assertEquals(View.GONE, MyCardFragment.instance.getView().findViewById(R.id.bio_view).getVisibility());

        type(edit, R.id.username, "annie");
        type(edit, R.id.firstname, "Annie");
        type(edit, R.id.lastname, "Mapper");
        type(edit, R.id.bio, "I make maps.");
        // Tapping Find-me turns searchability off; it is asserted as false after the save.
        click(edit, R.id.find_me);
        int[] handles = {R.id.facebook_text, R.id.instagram_text, R.id.snapchat_text, R.id.twitter_text,
                R.id.linkedin_text, R.id.tiktok, R.id.twitch, R.id.pinterest, R.id.youtube, R.id.discord,
                R.id.clubhouse, R.id.paypal, R.id.cashapp, R.id.venmo};
        // Every handle gets "@ann#map" and is stored as "annmap", so the save drops the "@" and
        // "#" characters before storing.
        for (int id : handles) type(edit, id, "@ann#map");
        type(edit, R.id.blogger, "annmaps");
        type(edit, R.id.whatsapp, "+1 555 0100");
        type(edit, R.id.zelle, "ann@example.com");
        type(edit, R.id.bitcoin, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        type(edit, R.id.dogecoin, "DH5yaieqoZN36fDVciNyRueRGvGLR3mr7L");
        save();

        assertEquals("Your profile was updated successfully.", Flow.banner());
        // The stored user is looked up by the new username "annie", because the save also renamed
        // the user.
        HPUser me = Flow.user("annie");
        assertEquals("Annie", me.firstname);
        assertEquals("Mapper", me.lastname);
        assertEquals("I make maps.", me.bio);
        assertFalse(me.isSearchable);
        assertEquals("annmap", me.sociallinkFacebook);
        assertEquals("annmap", me.sociallinkVenmo);
        assertEquals("annmaps", me.sociallinkBlogger);
        assertEquals("+1 555 0100", me.sociallinkWhatsapp);
        assertEquals("ann@example.com", me.sociallinkZelle);
        assertEquals("DH5yaieqoZN36fDVciNyRueRGvGLR3mr7L", me.sociallinkDogecoin);
        // My Card shows the new name and the bio at once.
        assertEquals("Annie Mapper", cardText(R.id.display_name));
        assertEquals("Annie Mapper", cardText(R.id.header_display_name));
        assertEquals(View.VISIBLE, MyCardFragment.instance.getView().findViewById(R.id.bio_view).getVisibility());
        assertEquals("I make maps.", cardText(R.id.bio));
    }

    /** C12's checks: a username another user holds, an invalid handle or WhatsApp number, a missing name. */
    @Test
    public void saveRefusesTakenUsernameAndBadHandles() {
        openEditor("bob", "ann");
        type(edit, R.id.username, "bob");
        click(edit, R.id.second_text);
        // The taken-username check is made through the store, so the test idles before reading the
        // banner.
        Flow.idle();
        assertEquals("Username is already registered by other user.", Flow.banner());
        assertEquals("ann", Flow.me().username);

        // Restoring a free username lets the next check be reached. The checks run one at a time:
        // a handle with a space, a non-numeric WhatsApp number, then an empty first name.
        type(edit, R.id.username, "ann");
        type(edit, R.id.instagram_text, "ann maps");
        click(edit, R.id.second_text);
        assertEquals("Your Instagram username is not valid.", Flow.banner());
        type(edit, R.id.instagram_text, "");
        type(edit, R.id.whatsapp, "call me");
        click(edit, R.id.second_text);
        assertEquals("Your Whatsapp phone number is not valid.", Flow.banner());
        type(edit, R.id.whatsapp, "");
        type(edit, R.id.firstname, "");
        click(edit, R.id.second_text);
        assertEquals("Please input valid first name", Flow.banner());
        // A refused save keeps the editor open with its save button still visible, and leaves the
        // stored first name unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.second_text).getVisibility());
        assertEquals("Ann", Flow.me().firstname);
    }

    /** C13: Back saves the lists only (an added email), not the other fields, and closes the editor. */
    @Test
    public void leaveEditorSavesListsOnly() {
        openEditor("ann");
        EmailActivity email = add(R.id.add_emails, EmailActivity.class);
        type(email, R.id.email, "ann.work@example.com");
        click(email, R.id.second_text);
        type(edit, R.id.firstname, "Changed");
        // Back stores list edits such as the added email, but drops the typed first name.
        click(edit, R.id.back_button);
        Flow.waitFor("the editor closed", edit::isFinishing);
        HPUser me = Flow.me();
        // Two emails: the one from sign-up and the one just added, which comes second.
        assertEquals(2, me.emails.size());
        assertEquals("ann.work@example.com", me.emails.get(1).email);
        assertEquals("Ann", me.firstname);
        assertEquals("Ann Tester", cardText(R.id.display_name));
    }

    /** C14: Photo Gallery, a picked picture (the gallery's part, played here), Save: the avatar is uploaded and shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeProfilePhoto() throws Exception {
        openEditor("ann");
        // Storage permissions are granted up front so that choosing "Photo Gallery" goes straight
        // to the pick intent.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.profile_image);
        Flow.clickOption("Photo Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(edit.getCacheDir(), "picked.png");
        // A 60 by 40 picture whose width of 60 can be recognised both in the editor and on My Card
        // after upload.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Plays the gallery's answer: RESULT_OK with the picture's file URI delivered to the pick
        // request.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(60, ((ImageView) edit.findViewById(R.id.profile_image)).getDrawable().getIntrinsicWidth());
        click(edit, R.id.second_text);
        Flow.waitFor("the avatar uploaded", edit::isFinishing);
        String url = Flow.me().avatarUrl;
        assertTrue(url, url.startsWith("http"));
        ImageView avatar = MyCardFragment.instance.getView().findViewById(R.id.profile_image);
        // My Card loads the uploaded avatar later, so the test waits until its drawable is a
        // bitmap 60 pixels wide.
        Flow.waitFor("the avatar on My Card", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 60);
    }

    /** Focus on a place field opens the Places screen; the typed address comes back (or an empty one errs). */
    private void place(int field, String address) {
        // Gaining focus is what starts the Places screen for a result, which is why the field is
        // focused and not clicked.
        edit.findViewById(field).requestFocus();
        Flow.idle();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, request.intent).setup().get();
        places.address.setText(address);
        click(places.ok);
        assertTrue(places.isFinishing());
        // Hands the Places screen's own result code and intent back to the editor, as the
        // framework would on return.
        shadowOf(edit).receiveResult(request.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // Moving focus to the bio lets the next place() call gain focus afresh on a place field.
        edit.findViewById(R.id.bio).requestFocus();
    }

    /** C15: current city and hometown from the Places screen, stored on Save and shown on My Card. */
    @Test
    public void placesFillCityAndHometown() {
        openEditor("ann");
        place(R.id.current_city, "12 Harbour Street, Bristol, UK");
        place(R.id.hometown, "Via Roma 3, Torino, Italy");
        assertEquals("12 Harbour Street, Bristol, UK", text(edit, R.id.current_city));
        // An empty address leaves the field as it was, so the hometown keeps the Turin address.
        place(R.id.hometown, "");
        assertEquals("Via Roma 3, Torino, Italy", text(edit, R.id.hometown));
        save();
        assertEquals("12 Harbour Street, Bristol, UK", Flow.me().currentCity);
        assertEquals("Via Roma 3, Torino, Italy", Flow.me().hometown);
        assertEquals("12 Harbour Street, Bristol, UK", cardText(R.id.current_city));
        assertEquals("Via Roma 3, Torino, Italy", cardText(R.id.hometown));
    }

    /** The dropdown a privacy icon opened, if one is showing. */
    private ListPopupWindow dropdown(int spinner) {
        // Reads the Spinner's private popup through reflection, and returns null when the popup is
        // not a ListPopupWindow, for example before a dropdown exists.
        Object popup = ReflectionHelpers.getField(edit.findViewById(spinner), "mPopup");
        return popup instanceof ListPopupWindow ? (ListPopupWindow) popup : null;
    }

    /** C16: a privacy icon opens its section's choices; the picked one shows on the icon and is stored on Save. */
    @Test
    public void perSectionPrivacy() {
        openEditor("ann");
        click(edit, R.id.email_privacy);
        ListPopupWindow popup = dropdown(R.id.email_spinner);
        assertTrue(popup.isShowing());
        ListView choices = popup.getListView();
        View row = choices.getAdapter().getView(1, null, choices);
        assertEquals("Only Contacts", ((TextView) row.findViewById(R.id.text)).getText().toString());
        // Row 1 is "Only Contacts", and the chosen value is kept as the icon's tag ("contacts")
        // until Save.
        choices.performItemClick(row, 1, 1);
        Flow.idle();
        assertEquals("contacts", edit.findViewById(R.id.email_privacy).getTag());

        click(edit, R.id.bio_privacy);
        choices = dropdown(R.id.bio_spinner).getListView();
        // Row 3 of the bio choices sets the tag to "upPublic".
        choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);
        Flow.idle();
        assertEquals("upPublic", edit.findViewById(R.id.bio_privacy).getTag());
        save();
        // Privacy is stored as the HPUserPrivacyType ordinal, not as the tag's text.
        assertEquals(HPUserPrivacyType.contacts.ordinal(), Flow.me().emailPrivacy);
        assertEquals(HPUserPrivacyType.upPublic.ordinal(), Flow.me().bioPrivacy);
    }

    /** C17: switching to Business hides the last name and Find-me and makes the privacy icons inert; Save stores it. */
    @Test
    public void switchProfileType() {
        openEditor("ann");
        // Find-me is turned off first; the later assertion shows that a Business save stores the
        // profile as searchable anyway.
        click(edit, R.id.find_me);
        click(edit, R.id.business_button);
        assertTrue(((CheckBox) edit.findViewById(R.id.business)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.lastnameView).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.find_me).getVisibility());
        assertEquals("Name", text(edit, R.id.firstnameLabel));
        type(edit, R.id.firstname, "Ann's Maps");
        click(edit, R.id.phone_privacy);
        // With Business chosen, tapping a privacy icon opens no dropdown, whether or not the
        // spinner has a popup yet.
        assertFalse(dropdown(R.id.phone_spinner) != null && dropdown(R.id.phone_spinner).isShowing());
        save();
        HPUser me = Flow.me();
        assertEquals(HPUserProfilePrivacy.business.ordinal(), me.profilePrivacy);
        // A Business save stores the last name as an empty string.
        assertEquals("", me.lastname);
        assertTrue(me.isSearchable);
        assertEquals("Ann's Maps", cardText(R.id.display_name));

        // Reopened, the editor shows Business with the icons hidden; Individual brings the last name back.
        click(MyCardFragment.instance.getView().findViewById(R.id.more));
        Flow.clickOption("Edit");
        edit = Flow.next(main, EditProfileActivity.class);
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.email_privacy).getVisibility());
        // Individual is public_figure here; it brings the last name field back, still empty, so
        // the next save is refused until a last name is typed.
        click(edit, R.id.public_figure_button);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lastnameView).getVisibility());
        click(edit, R.id.second_text);
        assertEquals("Please input valid last name", Flow.banner());
        type(edit, R.id.lastname, "Tester");
        save();
        assertEquals(HPUserProfilePrivacy.public_figure.ordinal(), Flow.me().profilePrivacy);
    }

    /** C18: each help button shows its field's help. */
    @Test
    public void helpDialogs() {
        openEditor("ann");
        // Each entry is the help button's id, the expected dialog title, and a text the dialog's
        // body must contain.
        Object[][] helps = {{R.id.whatsapp_help, "WhatsApp Phone Number", "Country Code"},
                {R.id.facebook_help, "Facebook Username", "Facebook"}, {R.id.instagram_help, "Instagram Username", "Instagram"},
                {R.id.twitter_help, "Twitter Username", "Twitter"}, {R.id.snapchat_help, "Snapchat Username", "Snapchat"},
                {R.id.linkedin_help, "LinkedIn Profile Name", "LinkedIn"}, {R.id.pinterest_help, "Pinterest Username", "Pinterest"},
                {R.id.youtube_help, "YouTube Channel ID", "YouTube"}, {R.id.blogger_help, "Blogger Username", "Blogger"},
                {R.id.tiktok_help, "TikTok Username", "TikTok"}, {R.id.twitch_help, "Twitch Username", "Twitch"},
                {R.id.discord_help, "Discord Username", "Discord"}, {R.id.clubhouse_help, "Clubhouse Username", "Clubhouse"},
                {R.id.paypal_help, "PayPal Username", "PayPal"}, {R.id.cashapp_help, "CashApp Username", "Cash"},
                {R.id.zelle_help, "Zelle Username", "Zelle"}, {R.id.venmo_help, "Venmo Username", "Venmo"},
                {R.id.bitcoin_help, "Bitcoin Wallet", "Bitcoin"}, {R.id.ethereum_help, "Ethereum Wallet", "Ethereum"},
                {R.id.litecoin_help, "Litecoin Wallet", "Litecoin"}, {R.id.ripple_help, "Ripple Wallet", "Ripple"},
                {R.id.bitcoincash_help, "Bitcoin Cash Wallet", "Bitcoin Cash"}, {R.id.dogecoin_help, "Dogecoin Wallet", "Dogecoin"},
                {R.id.profile_privacy_info, "Information", "Find Me"}};
        for (Object[] help : helps) {
            click(edit, (Integer) help[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(help[1], shadowOf(dialog).getTitle().toString());
            String body = texts(dialog.getWindow().getDecorView());
            // The joined dialog text is put into the failure message so that a wrong body can be
            // seen.
            assertTrue(help[1] + ": " + body, body.contains((String) help[2]));
            Flow.clickOption("Dismiss");
            assertFalse(dialog.isShowing());
        }
    }

    private static String texts(View view) {
        // Each TextView's text is followed by a space, so texts from separate views stay apart
        // when the strings are joined.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** C19: emails added (a bad one refused, a primary one put first), edited, deleted, stored on Save. */
    @Test
    public void addEditDeleteEmails() {
        openEditor("ann");
        EmailActivity email = add(R.id.add_emails, EmailActivity.class);
        // A new email screen hides Delete, because there is nothing stored yet to delete.
        assertEquals(View.GONE, email.findViewById(R.id.delete).getVisibility());
        type(email, R.id.email, "ann@example");
        click(email, R.id.second_text);
        assertEquals("Please input valid email address.", Flow.banner());
        type(email, R.id.email, " Ann.Work@Example.COM ");
        click(email, R.id.second_text);
        assertTrue(email.isFinishing());
        email = add(R.id.add_emails, EmailActivity.class);
        type(email, R.id.email, "ann@maps.example.org");
        // Marking this email as primary puts it at row 0, which pushes the sign-up email to row 1
        // and the work email to row 2.
        click(email, R.id.is_primary);
        click(email, R.id.second_text);
        assertEquals("ann@maps.example.org", rowText(R.id.email_list, 0, R.id.title));
        assertEquals("ann.work@example.com", rowText(R.id.email_list, 2, R.id.title));

        email = row(R.id.email_list, 2, EmailActivity.class);
        assertEquals("ann.work@example.com", text(email, R.id.email));
        type(email, R.id.email, "ann.office@example.com");
        click(email, R.id.second_text);
        email = row(R.id.email_list, 1, EmailActivity.class);
        // Row 1 is the sign-up email, and deleting it after "Yes" leaves two rows: the primary one
        // and the edited office one.
        click(email, R.id.delete);
        Flow.clickOption("Yes");
        assertTrue(email.isFinishing());
        assertEquals(2, rows(R.id.email_list));
        save();
        HPUser me = Flow.me();
        assertEquals(2, me.emails.size());
        assertEquals("ann@maps.example.org", me.emails.get(0).email);
        assertEquals("ann.office@example.com", me.emails.get(1).email);
    }

    /** C20: phones added (a bad one refused), edited to primary (moves first), deleted, stored on Save. */
    @Test
    public void addEditDeletePhones() {
        openEditor("ann");
        PhoneActivity phone = add(R.id.add_phones, PhoneActivity.class);
        type(phone, R.id.phone_number, "call me");
        click(phone, R.id.second_text);
        assertEquals(edit.getString(R.string.enter_valid_phone), Flow.banner());
        // After the refused "call me", this number is accepted and becomes row 0, the primary
        // phone, since it is the first added.
        type(phone, R.id.phone_number, "+44 117 496 0000");
        click(phone, R.id.second_text);
        phone = add(R.id.add_phones, PhoneActivity.class);
        type(phone, R.id.phone_number, "(555) 010-0199");
        click(phone, R.id.second_text);
        phone = add(R.id.add_phones, PhoneActivity.class);
        type(phone, R.id.phone_number, "555 0100");
        click(phone, R.id.second_text);
        assertEquals(3, rows(R.id.phone_list));
        // The first phone is the primary one: its screen opens with the switch on.
        phone = row(R.id.phone_list, 0, PhoneActivity.class);
        assertTrue(((SwitchCompat) phone.findViewById(R.id.is_primary)).isChecked());
        click(phone, R.id.back_button);

        phone = row(R.id.phone_list, 1, PhoneActivity.class);
        assertEquals("(555) 010-0199", text(phone, R.id.phone_number));
        type(phone, R.id.phone_number, "(555) 010-0200");
        // Making row 1 primary moves it to row 0, so the order becomes 0200, then +44, then 555
        // 0100.
        click(phone, R.id.is_primary);
        click(phone, R.id.second_text);
        assertEquals("(555) 010-0200", rowText(R.id.phone_list, 0, R.id.title));
        // Row 2 is now "555 0100", the phone that is deleted, so two phones remain in the order
        // shown above.
        phone = row(R.id.phone_list, 2, PhoneActivity.class);
        click(phone, R.id.delete);
        Flow.clickOption("Yes");
        save();
        HPUser me = Flow.me();
        assertEquals(2, me.phones.size());
        assertEquals("(555) 010-0200", me.phones.get(0).phone);
        assertEquals("+44 117 496 0000", me.phones.get(1).phone);
    }

    /** C21: websites added (a bad one refused), edited, deleted, stored on Save. */
    @Test
    public void addEditDeleteWebsites() {
        openEditor("ann");
        WebsiteActivity site = add(R.id.add_websites, WebsiteActivity.class);
        type(site, R.id.website, "ann maps");
        click(site, R.id.second_text);
        assertEquals("Please input valid website url.", Flow.banner());
        type(site, R.id.website, "https://maps.example.org/ann");
        click(site, R.id.second_text);
        site = add(R.id.add_websites, WebsiteActivity.class);
        // A website without a scheme is accepted, and it lists after the first one.
        type(site, R.id.website, "www.ann.example.com");
        click(site, R.id.second_text);
        assertEquals("www.ann.example.com", rowText(R.id.website_list, 1, R.id.title));

        site = row(R.id.website_list, 0, WebsiteActivity.class);
        type(site, R.id.website, "https://maps.example.org/annie");
        click(site, R.id.second_text);
        // Row 1 is the www site, so only the edited https site remains after the delete.
        site = row(R.id.website_list, 1, WebsiteActivity.class);
        click(site, R.id.delete);
        Flow.clickOption("Yes");
        save();
        assertEquals(1, Flow.me().websites.size());
        assertEquals("https://maps.example.org/annie", Flow.me().websites.get(0));
    }

    /** C22: a job added with the month pickers; the new row opens at once for editing; a second one deleted. */
    @Test
    public void addEditDeleteEmployment() {
        openEditor("ann");
        EmploymentActivity job = add(R.id.add_job, EmploymentActivity.class);
        type(job, R.id.title_job, "Cartographer");
        type(job, R.id.company, "Atlas Ltd");
        // The start date is still unset, so the job screen refuses to save.
        click(job, R.id.second_text);
        assertEquals("Please fill in all fields.", Flow.banner());
        click(job, R.id.from);
        pick(2019, 3);
        // Marking the job as current makes the row end in "Present" instead of a date.
        click(job, R.id.current_school);
        click(job, R.id.second_text);
        // The screen's uid is kept so the test can later check that editing did not replace the
        // stored job's key.
        String id = job.uid;
        assertEquals("Mar 2019 - Present", rowText(R.id.employment_list, 0, R.id.duration));

        job = row(R.id.employment_list, 0, EmploymentActivity.class);
        assertEquals("Atlas Ltd", text(job, R.id.company));
        // Turning off "current" and picking June 2021 gives the row an end date.
        click(job, R.id.current_school);
        click(job, R.id.to);
        pick(2021, 6);
        type(job, R.id.title_job, "Senior Cartographer");
        click(job, R.id.second_text);
        assertEquals("Mar 2019 - Jun 2021", rowText(R.id.employment_list, 0, R.id.duration));
        // Current job on and off again: the end date is gone, so Save asks for it.
        job = row(R.id.employment_list, 0, EmploymentActivity.class);
        click(job, R.id.current_school);
        // Toggling "current" on and off clears the end date. Save then refuses, and Back leaves
        // the row as it was.
        click(job, R.id.current_school);
        click(job, R.id.second_text);
        assertFalse(job.isFinishing());
        click(job, R.id.back_button);
        assertEquals("Mar 2019 - Jun 2021", rowText(R.id.employment_list, 0, R.id.duration));

        job = add(R.id.add_job, EmploymentActivity.class);
        type(job, R.id.title_job, "Intern");
        type(job, R.id.company, "Globe Co");
        click(job, R.id.from);
        pick(2018, 1);
        click(job, R.id.to);
        pick(2018, 12);
        click(job, R.id.second_text);
        // The intern job is row 1 and is deleted, so only the first job, with its original id, is
        // saved.
        job = row(R.id.employment_list, 1, EmploymentActivity.class);
        click(job, R.id.delete);
        Flow.clickOption("Yes");
        save();
        HPUser me = Flow.me();
        assertEquals(1, me.employments.size());
        assertEquals(id, me.employments.get(0)._id);
        assertEquals("Senior Cartographer", me.employments.get(0).title);
        assertEquals(2021, year(me.employments.get(0).to));
    }

    /** A save replaces the stored emails and jobs whole: none saved before is left behind in the store. */
    @Test
    public void saveReplacesStoredRows() {
        openEditor("ann");
        EmailActivity email = add(R.id.add_emails, EmailActivity.class);
        type(email, R.id.email, "ann.work@example.com");
        click(email, R.id.second_text);
        // Two jobs and one extra email are saved first, so the later save has stored rows it could
        // leave behind.
        for (String title : new String[]{"Cartographer", "Intern"}) {
            EmploymentActivity job = add(R.id.add_job, EmploymentActivity.class);
            type(job, R.id.title_job, title);
            type(job, R.id.company, "Atlas Ltd");
            click(job, R.id.from);
            pick(2019, 3);
            click(job, R.id.current_school);
            click(job, R.id.second_text);
        }
        save();
        click(MyCardFragment.instance.getView().findViewById(R.id.more));
        Flow.clickOption("Edit");
        edit = Flow.next(main, EditProfileActivity.class);
        // The second job, "Intern", is deleted in a reopened editor before saving again.
        EmploymentActivity job = row(R.id.employment_list, 1, EmploymentActivity.class);
        click(job, R.id.delete);
        Flow.clickOption("Yes");
        save();
        Realm realm = RealmHelper.shared.getRealm();
        // Counting every stored HPUserEmployment and HPUserEmail object shows that the save
        // removed the deleted job and created no duplicate emails.
        assertEquals(1, realm.where(HPUserEmployment.class).findAll().size());
        assertEquals(2, realm.where(HPUserEmail.class).findAll().size());
        assertEquals(2, Flow.me().emails.size());
    }

    /** C23: a school added with the year pickers; the new row opens at once; an edit keeps its key; another deleted. */
    @Test
    public void addEditDeleteEducation() {
        openEditor("ann");
        EducationActivity school = add(R.id.add_education, EducationActivity.class);
        type(school, R.id.school, "Bristol University");
        type(school, R.id.degree, "BSc");
        click(school, R.id.second_text);
        assertEquals("Please fill in all fields.", Flow.banner());
        type(school, R.id.study_field, "Geography");
        click(school, R.id.from_year);
        // Education uses year-only pickers, so month 0 leaves the month wheel untouched and the
        // row reads "2010 - 2013".
        pick(2010, 0);
        click(school, R.id.to_year);
        pick(2013, 0);
        click(school, R.id.second_text);
        String id = school.uid;
        assertEquals("2010 - 2013", rowText(R.id.education_list, 0, R.id.duration));

        school = row(R.id.education_list, 0, EducationActivity.class);
        assertEquals("Geography", text(school, R.id.study_field));
        type(school, R.id.degree, "MSc");
        click(school, R.id.second_text);
        // item_1 on the education row shows the degree, so the edit is visible there before
        // saving.
        assertEquals("MSc", rowText(R.id.education_list, 0, R.id.item_1));

        school = add(R.id.add_education, EducationActivity.class);
        type(school, R.id.school, "Night School");
        type(school, R.id.degree, "Cert");
        type(school, R.id.study_field, "Surveying");
        click(school, R.id.from_year);
        pick(2020, 0);
        // A current school needs no end year, so this entry saves with only its start year.
        click(school, R.id.current_school);
        click(school, R.id.second_text);
        school = row(R.id.education_list, 1, EducationActivity.class);
        click(school, R.id.delete);
        Flow.clickOption("Yes");
        save();
        HPUser me = Flow.me();
        assertEquals(1, me.educations.size());
        // The saved school keeps the uid it got when first added, even after the degree was
        // edited.
        assertEquals(id, me.educations.get(0)._id);
        assertEquals("MSc", me.educations.get(0).degree);
        assertEquals("Geography", me.educations.get(0).studyField);
    }
}
