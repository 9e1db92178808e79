/*
 * Robolectric tests of the settings screen and of push handling, run with Phone.Tasks as a shadow
 * and driven through the screens. Pushes are built as the app's launcher intent with a JSON
 * "userInfo" extra. They reach the app in two ways: tap sends the push to a running main screen
 * through the splash screen, and coldStart builds a new splash and then the main screen it asks
 * for. broughtForward drains the queue of started activities each time, so a later step sees only
 * the intents started after it. The checks read the current pager tab, MainActivity.navigation
 * stacks and the event list in AppEventsLogger.loggedEvents, which setUp clears.
 */
package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.activity.AboutUsActivity;
import com.app.homepage.activity.BlockedUsersActivity;
import com.app.homepage.activity.ChangePasswordActivity;
import com.app.homepage.activity.LoginActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.ScanQRCodeActivity;
import com.app.homepage.activity.SettingsActivity;
import com.app.homepage.activity.SplashActivity;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.HPPushType;
import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.Arrays;

/** Settings rows (T1-T9) and pushes (N1, N3-N5), driven through the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Tasks.class)
public class SettingsPushJobsTest {

    /**
     * Clears the logged events before each test, so event checks compare whole lists.
     */
    @Before
    public void setUp() {
        Flow.reset();
        AppEventsLogger.loggedEvents.clear();
    }

    /** The main screen the app asked for, taking every request off the phone's list. */
    private static Intent broughtForward() {
        Intent main = null;
        // Takes every started intent off the queue, so later reads see only new starts.
        for (Intent next; (next = shadowOf(Flow.app()).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, and the last MainActivity intent wins; the
            // method returns null if there is none.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) main = next;
        }
        return main;
    }

    private static Intent launcher() {
        return Flow.app().getPackageManager().getLaunchIntentForPackage(Flow.app().getPackageName());
    }

    /** The launcher intent a tapped push starts, carrying its payload as "userInfo". */
    private static Intent push(HPPushType type, String sender, String receiver) throws Exception {
        // The type is sent as the enum's ordinal, so the payload follows HPPushType's declaration
        // order.
        JSONObject info = new JSONObject().put("type", type.ordinal()).put("senderId", sender);
        // A null receiver leaves the key out of the payload.
        if (receiver != null) info.put("receiverId", receiver);
        return launcher().putExtra("userInfo", info.toString());
    }

    /** A push tapped while the app runs: the tray hands it to the splash screen, which brings the main screen forward. */
    private static void tap(ActivityController<MainActivity> main, Intent push) {
        // The main screen is paused and stopped first, as when the app is in the background.
        main.pause().stop();
        // Drains older starts, so the check below finds only what the splash screen started.
        broughtForward();
        Flow.screen(SplashActivity.instance).newIntent(push);
        Intent forward = broughtForward();
        assertNotNull("the splash screen brought nothing forward", forward);
        // The forward intent is delivered as a new intent before the screen restarts and resumes.
        main.newIntent(forward).restart().start().resume();
        Flow.idleFor(1000);
    }

    private static int tab(MainActivity main) {
        // The main screen's pager item is used as the current tab index.
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static Fragment top(int tab) {
        // Returns null for an empty stack instead of throwing.
        return MainActivity.navigation[tab].isEmpty() ? null : MainActivity.navigation[tab].lastElement();
    }

    /** The page the main screen shows. */
    private static Fragment shown(MainActivity main) {
        // The shown page is the first fragment that is both user-visible and resumed; null if none
        // is.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.isResumed()) return page;
        }
        return null;
    }

    private static String id(String username) {
        return Flow.user(username).realmGet$_id();
    }

    @Test
    public void pushWhileRunningOpensTheSendersCardOrTheInbox() throws Exception {
        // Flow.screen wraps Ann's main screen in a controller, so the test can drive its
        // lifecycle.
        ActivityController<MainActivity> main = Flow.screen(Flow.users("bob", "ann"));
        // Bob asks to follow Ann (the request's own push is N2's, not run here).
        RealmHelper.addRequestConnection(id("ann"), id("bob"), new RealmHelper.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFail(String error) { }
        });
        Flow.idle();

        // The request's push opens Bob's card on the contacts tab, where Ann accepts him.
        tap(main, push(HPPushType.connection, id("bob"), id("ann")));
        // The push type and sender decide the tab and page: a connection push opens the sender's
        // card on the contacts tab.
        assertEquals(MainActivity.CONTACT_POSITION, tab(main.get()));
        OthersCardFragment card = (OthersCardFragment) shown(main.get());
        assertEquals("Bob Tester", ((TextView) card.getView().findViewById(R.id.display_name)).getText().toString());
        AppEventsLogger.loggedEvents.clear();
        Flow.click(card.getView().findViewById(R.id.accept));
        // Accepting asks how to add Bob; "Add Follower" logs exactly one "Added Friend" event,
        // since the list was cleared just before.
        Flow.clickOption("Add Follower");
        Flow.idleFor(500);
        assertEquals(Arrays.asList("Added Friend"), AppEventsLogger.loggedEvents);

        // A screen opened later stays through the next pause and resume: the push's reload was used once.
        Flow.click(main.get(), R.id.home_tab);
        Flow.click(main.get(), R.id.create_post);
        assertTrue(top(MainActivity.HOME_POSITION) instanceof CreatePostFragment);
        // A pause and resume with no new push must leave the create-post screen on top.
        main.pause().resume();
        Flow.idle();
        assertTrue(top(MainActivity.HOME_POSITION) instanceof CreatePostFragment);
        assertEquals(MainActivity.HOME_POSITION, tab(main.get()));

        // A chat's push opens the inbox.
        tap(main, push(HPPushType.chat, id("bob"), id("ann")));
        assertEquals(MainActivity.MESSAGE_POSITION, tab(main.get()));
        assertTrue(shown(main.get()) instanceof InboxsFragment);

        // A payload without its receiver opens nothing and stops nothing.
        Flow.click(main.get(), R.id.search_tab);
        // A contact push without a receiver leaves the search tab shown and pushes no card.
        tap(main, push(HPPushType.contact, id("bob"), null));
        assertEquals(MainActivity.SEARCH_POSITION, tab(main.get()));
        assertTrue(shown(main.get()) instanceof SearchFragment);
        assertFalse(MainActivity.navigation[MainActivity.CONTACT_POSITION].stream().anyMatch(page -> page instanceof OthersCardFragment));
    }

    /** The app's process ends and a tapped push starts it again: splash, then the main screen it asks for. */
    private static MainActivity coldStart(Intent push) {
        // Resets the state, so the start is not reused from the running screens.
        Flow.reset();
        broughtForward();
        // Built straight from the push intent, the way a tapped push starts a new process.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // Peeks without removing, so broughtForward below can still take the main screen's intent.
        Flow.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The main screen is built from the intent the splash screen started, so it carries the
        // push.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, broughtForward()).setup().get();
        Flow.idleFor(1000);
        return main;
    }

    @Test
    public void pushFromColdStartOpensTheSendersCardOrTheInbox() throws Exception {
        Flow.users("bob", "ann");
        String bob = id("bob"), ann = id("ann");

        // A contact push with both sender and receiver opens the sender's card.
        MainActivity main = coldStart(push(HPPushType.contact, bob, ann));
        assertEquals(MainActivity.CONTACT_POSITION, tab(main));
        assertEquals("Bob Tester", ((TextView) shown(main).getView().findViewById(R.id.display_name)).getText().toString());

        main = coldStart(push(HPPushType.chat, bob, ann));
        assertEquals(MainActivity.MESSAGE_POSITION, tab(main));
        assertTrue(shown(main) instanceof InboxsFragment);
        // After a cold start the signed-in user is still Ann.
        assertEquals(ann, Flow.me().realmGet$_id());
    }

    @Test
    public void tokenPresenceAndAnalyticsEvents() {
        ActivityController<MainActivity> main = Flow.screen(Flow.users("ann"));
        // The test reads the install's token from these preferences and compares it with the
        // user's stored token.
        SharedPreferences install = Flow.app().getSharedPreferences("firebase-instance-id", Context.MODE_PRIVATE);
        assertNotNull(install.getString("token", null));
        assertEquals(install.getString("token", null), Flow.me().realmGet$fcmToken());
        // Only the sign-up event has been logged so far.
        assertEquals(Arrays.asList("Account Signup"), AppEventsLogger.loggedEvents);

        // Leaving a screen shows the user offline; a screen coming back clears the tray and shows them online.
        assertTrue(Flow.me().realmGet$isOnline());
        // A pause alone is enough to mark the user offline.
        main.pause();
        Flow.idle();
        assertFalse(Flow.me().realmGet$isOnline());
        NotificationManager tray = (NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with id 1 on channel "push", so the resume below can be shown to
        // clear the tray.
        tray.notify(1, new Notification.Builder(Flow.app(), "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        main.resume();
        Flow.idle();
        assertTrue(Flow.me().realmGet$isOnline());
        // After the resume the tray holds no notifications.
        assertEquals(0, shadowOf(tray).size());

        // A token the install got anew is stored when the main screen is made next.
        install.edit().putString("token", "token-after-reinstall").commit();
        main.pause().stop().destroy();
        // A new main screen, not a resume, is what stores the changed token.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Flow.idle();
        assertEquals("token-after-reinstall", Flow.me().realmGet$fcmToken());

        // My card's QR screen (long press) -> scan; the phone's camera reads a code.
        main.get().findViewById(R.id.mycard_tab).performLongClick();
        Flow.idle();
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.CAMERA);
        Flow.click(MainActivity.navigation[MainActivity.MYCARD_POSITION].lastElement().getView().findViewById(R.id.scan_button));
        ScanQRCodeActivity scan = Flow.next(main.get(), ScanQRCodeActivity.class);
        ZXingScannerView.ResultHandler camera = ReflectionHelpers.getField(scan.findViewById(R.id.qrCodeScanner), "mResultHandler");
        // A link with Ann's own user_id; the scanner still finishes, and the scan is logged.
        camera.handleResult(new Result("https://branch.invalid/card?user_id=" + Flow.me().realmGet$_id(), null, null, BarcodeFormat.QR_CODE));
        Flow.idle();
        assertTrue(scan.isFinishing());
        // The list is whole and ordered, so it shows the scan added exactly one event.
        assertEquals(Arrays.asList("Account Signup", "Scanned QR Code"), AppEventsLogger.loggedEvents);
    }

    /** MyCard's more button -> "Settings", as a user reaches it. */
    private static SettingsActivity settings(MainActivity main) {
        Flow.click(main, R.id.mycard_tab);
        // The my-card tab's top fragment has the more button that opens the menu.
        Flow.click(MainActivity.navigation[MainActivity.MYCARD_POSITION].lastElement().getView().findViewById(R.id.more));
        Flow.clickOption("Settings");
        return Flow.next(main, SettingsActivity.class);
    }

    @Test
    public void settingsSwitchesAreStoredAndShown() {
        MainActivity main = Flow.users("ann");
        SettingsActivity settings = settings(main);
        // The version text is the build's version name followed by " A".
        assertEquals(BuildConfig.VERSION_NAME + " A", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
        SwitchCompat push = settings.findViewById(R.id.push_notifications);
        SwitchCompat ccpa = settings.findViewById(R.id.ccpa);
        assertTrue(push.isChecked());
        assertFalse(ccpa.isChecked());

        // The switches start as push on and CCPA off, so each click flips it.
        Flow.click(push);
        Flow.click(ccpa);
        assertFalse(Flow.me().realmGet$isPushNotificationEnabled());
        SharedPreferences ccpaPrefs = Flow.app().getSharedPreferences("CCPA_Condition", Context.MODE_PRIVATE);
        // The CCPA choice goes to the "CCPA_Condition" preferences, while push is stored on the
        // user.
        assertTrue(ccpaPrefs.getBoolean("ccpaChecked", false));

        // Settings opened again shows what was stored; switched back, both are stored again.
        settings.finish();
        settings = settings(main);
        push = settings.findViewById(R.id.push_notifications);
        ccpa = settings.findViewById(R.id.ccpa);
        // A new settings screen reads both stored values back.
        assertFalse(push.isChecked());
        assertTrue(ccpa.isChecked());
        Flow.click(push);
        Flow.click(ccpa);
        assertTrue(Flow.me().realmGet$isPushNotificationEnabled());
        // The default is true, so reading false shows false was stored.
        assertFalse(ccpaPrefs.getBoolean("ccpaChecked", true));

        Flow.click(settings, R.id.ccpa_info);
        assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("California Consumer Privacy Act"));
        Flow.clickOption("Dismiss");
        // "Dismiss" closes the information dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLinks() {
        MainActivity main = Flow.users("ann");
        SettingsActivity settings = settings(main);

        // Each row starts its own activity; Flow.next returns it.
        Flow.click(settings, R.id.blocked_users);
        Flow.next(settings, BlockedUsersActivity.class);
        Flow.click(settings, R.id.change_password);
        Flow.next(settings, ChangePasswordActivity.class);
        Flow.click(settings, R.id.about_us);
        AboutUsActivity about = Flow.next(settings, AboutUsActivity.class);
        assertEquals("About Us", ((TextView) about.findViewById(R.id.title)).getText().toString());

        int[] links = {R.id.tutorial_view, R.id.privacy_policy, R.id.homepage_terms};
        String[] urls = {"https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/", "https://company.example/privacy-policy/",
                "https://company.example/terms-and-conditions/"};
        // links and urls are parallel arrays, so row i must open the browser on urls[i].
        for (int i = 0; i < links.length; i++) {
            Flow.click(settings, links[i]);
            // Each click's started intent is taken off the queue, so the next loop pass reads a
            // new one.
            Intent browser = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }

        // Log out and delete account each ask first (deleting, with the password twice); "No" keeps the user.
        Flow.click(settings, R.id.logout);
        assertEquals("Are you sure you want to logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Flow.clickOption("No");
        Flow.click(settings, R.id.delete_account);
        assertEquals("Are you sure you want to delete this account?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The delete dialog's custom view has two children.
        assertEquals(2, ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildCount());
        Flow.clickOption("No");
        // Declining both leaves settings open and Ann signed in.
        assertFalse(settings.isFinishing());
        assertNotNull(Flow.user("ann"));
        assertEquals(Flow.user("ann"), Flow.me());

        // A Facebook user has no password to change, and deleting asks no password.
        settings = settings(facebookLogIn(Flow.logOut(), "cy@example.com"));
        assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());
        Flow.click(settings, R.id.delete_account);
        // For a Facebook user the delete dialog has no custom view.
        assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        Flow.clickOption("No");
        // The answer No keeps the Facebook user signed in.
        assertTrue(Flow.me().realmGet$isFacebookUser());
        assertEquals("Cy", Flow.me().realmGet$firstname());
    }

    /** Logs in through the Facebook stand-in's sign-in screen, which the login screen opens for a result. */
    private static MainActivity facebookLogIn(LoginActivity login, String email) {
        Flow.click(login, R.id.facebook_login);
        // The login screen starts the Facebook screen for a result, and the intent is taken from
        // that request.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in screen is built from that intent.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, asked.intent).setup().get();
        facebook.email.setText(email);
        facebook.firstName.setText("Cy");
        facebook.lastName.setText("Tester");
        Flow.click(facebook.ok);
        // Hands the sign-in screen's result code and data back to the login screen, as the system
        // would.
        shadowOf(login).receiveResult(asked.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // The login screen finishes once the login is done, and only then is the main screen it
        // started taken.
        Flow.waitFor("Facebook login of " + email, login::isFinishing);
        return Flow.next(login, MainActivity.class);
    }
}
