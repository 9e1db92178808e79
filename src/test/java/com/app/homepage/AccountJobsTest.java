/*
 * Drives the account screens end to end under Robolectric by tapping views, typing into fields and
 * picking dialog options, then checks what the app left behind: the stored HPUser, shared
 * preferences, the Firebase and App Services sessions and the banner text. Every test starts from
 * reset, and some call reset again partway through to begin a new process with stored data kept.
 * Asynchronous steps end with waitFor on a visible effect such as a banner, a finished activity or
 * a new realm row. The helpers at the bottom chain these gestures into longer paths: Settings
 * through the My Card menu, following a user, posting, adding an e-mail, and the Facebook sign-in
 * round trip through startActivityForResult and receiveResult.
 */
package com.app.homepage;

import static com.app.homepage.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.homepage.activity.ChangePasswordActivity;
import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.EmailActivity;
import com.app.homepage.activity.ForgotPasswordActivity;
import com.app.homepage.activity.LoginActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.SettingsActivity;
import com.app.homepage.activity.SplashActivity;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEmail;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.realm.mongodb.App;
import io.realm.mongodb.AppConfiguration;

/** Jobs A1 and A5 to A14: routing, log in, Facebook, forgotten and changed password, log out, delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before every test, so no test depends on users, sessions or screens left by another.
     */
    @Before
    public void setUp() {
        reset();
    }

    /**
     * Only this test installs the Phone.Tasks shadow.
     */
    @Test
    @Config(shadows = Phone.Tasks.class)
    public void storedUserStartsOnTheMainScreen() {
        signUp(launch(), "ann", "Ann", "Lee", "ann@example.com", 0);
        // The id is read before reset so that it can be compared after the restart.
        String id = me()._id;
        // A new process: the store, the accounts and the prefs stay, the statics and the video cache go
        reset();
        // The launcher intent comes from the package manager, as on a cold start from the home
        // screen, rather than from a bare SplashActivity intent.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash routes only after this wait; the new activity is read from the splash's
        // started intents afterwards.
        idleFor(1000);
        MainActivity main = next(splash, MainActivity.class);
        assertFalse(main.isFinishing());
        // Same id as before the restart, and isValid shows the object is still live in an open
        // realm.
        assertEquals(id, me()._id);
        assertTrue(me().isValid());
    }

    @Test
    public void splashOpensLoginOnceWithoutSessionOrNetwork() {
        signUp(launch(), "ivo", "Ivo", "Day", "ivo@example.com", 0);
        // A new process whose sync session has ended: the user id is stored, the App has no current user
        reset();
        // The stored user id survives reset; only the App's current user is logged out.
        realmApp().currentUser().logOut();
        splashOpensLoginOnce();
        // A first start with nothing stored and no network
        app().getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().commit();
        reset();
        // Every network the ConnectivityManager reports is set to disconnected through its shadow.
        for (NetworkInfo info : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        splashOpensLoginOnce();
    }

    @Test
    public void logInAndRememberThePassword() {
        LoginActivity login = launch();
        signUp(login, "bob", "Bob", "Ray", "bob@example.com", 0);
        login = logOut();
        // An address without a dotted domain is rejected at once, with no waitFor, so this check
        // runs before any sign-in request.
        type(login, R.id.email, "bob@example");
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        assertEquals("Please input a valid email address", banner());
        type(login, R.id.email, "Bob@Example.com ");
        type(login, R.id.password, "wrong-one");
        click(login, R.id.login);
        // A wrong password is refused asynchronously, so the banner is awaited, and the screen
        // stays open.
        waitFor("the error", () -> "The password is invalid or the user does not have a password.".equals(banner()));
        assertFalse(login.isFinishing());

        // Ticking the box before the successful log in is what stores the password in a
        // preferences file named after the address.
        click(login, R.id.remember_password);
        logIn(login, "Bob@Example.com ", PASSWORD);
        assertEquals("bob", me().realmGet$username());
        assertTrue(user("bob").realmGet$isOnline());
        assertEquals(PASSWORD, app().getSharedPreferences("bob@example.com", Context.MODE_PRIVATE).getString("password", ""));

        login = logOut();
        type(login, R.id.email, "bob@example.com");
        // The remembered password is expected to appear once the password field gains focus after
        // the address is typed.
        login.findViewById(R.id.password).requestFocus();
        assertEquals(PASSWORD, text(login, R.id.password));
        assertTrue(((CheckBox) login.findViewById(R.id.remember_password)).isChecked());
    }

    @Test
    public void facebookLogInMakesTheUserOnceAndFindsItAgain() {
        LoginActivity login = launch();
        // Back on Facebook's screen cancels
        click(login, R.id.facebook_login);
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled result with no data intent is how pressing back on the sign-in screen
        // reaches the login activity.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Login Canceled.", banner());
        facebook(login, "cid@example.com", "Cid", "Moe");
        HPUser cid = me();
        assertTrue(cid.realmGet$isFacebookUser());
        assertEquals("Cid", cid.realmGet$firstname());
        assertEquals("Moe", cid.realmGet$lastname());
        assertEquals("cid@example.com", cid.realmGet$emails().get(0).realmGet$email());
        assertEquals("https://graph.facebook.com/" + cid.realmGet$username() + "/picture?type=large", cid.realmGet$avatarUrl());
        String id = cid._id;
        // A second Facebook log in with the same e-mail must find the existing user rather than
        // create one, so the id is unchanged.
        facebook(logOut(), "cid@example.com", "Cid", "Moe");
        assertEquals(id, me()._id);
    }

    @Test
    public void forgottenPasswordVersionAndPermissions() {
        LoginActivity login = launch();
        signUp(login, "dan", "Dan", "Fox", "dan@example.com", 0);
        login = logOut();
        // A10: the phone has granted nothing yet, so the login screen asks for all permissions
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The request is read from the login activity that logOut returned, before any permission
        // has been granted.
        assertEquals(8, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // An empty address is rejected synchronously, before any reset request.
        click(forgot, R.id.forgot_password);
        assertEquals("Please input email address", banner());
        type(forgot, R.id.email, "nobody@example.com");
        click(forgot, R.id.forgot_password);
        waitFor("no user", () -> banner().startsWith("There is no user record"));
        // The leading space is trimmed, since the last entry of FirebaseAuth.passwordResetRequests
        // holds the bare address.
        type(forgot, R.id.email, " dan@example.com");
        click(forgot, R.id.forgot_password);
        waitFor("sent", () -> "Sent an reset password instruction to your email address".equals(banner()));
        assertEquals("dan@example.com", FirebaseAuth.passwordResetRequests.get(FirebaseAuth.passwordResetRequests.size() - 1));

        // A9: a long press on the logo shows the version
        login.findViewById(R.id.logo).performLongClick();
        idle();
        // The long press must show an AlertDialog whose message is exactly this version string.
        assertEquals("0.0.21A", shadowOf((AlertDialog) dialog()).getMessage().toString());

        // A10: once the phone has granted them, the login screen asks for nothing
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO);
        // A fresh LoginActivity must make no permission request at all once the application shadow
        // holds every permission.
        assertNull(shadowOf(start(LoginActivity.class).get()).getLastRequestedPermission());
    }

    @Test
    public void logOutThroughSettings() {
        MainActivity main = signUp(launch(), "hal", "Hal", "Ito", "hal@example.com", 2);
        SettingsActivity settings = settings(main);
        click(settings, R.id.logout);
        // Choosing No leaves Settings open; only Yes finishes it and opens the login screen.
        clickOption("No");
        assertFalse(settings.isFinishing());
        click(settings, R.id.logout);
        clickOption("Yes");
        assertTrue(settings.isFinishing());
        next(settings, LoginActivity.class);
        assertNull(me());
        // The "_id" key must still exist with an empty value; a removed key would return the null
        // default and fail.
        assertEquals("", app().getSharedPreferences("User", Context.MODE_PRIVATE).getString("_id", null));
        // Logging out clears the Firebase user, the App user and the shared realm together.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(realmApp().currentUser());
        assertNull(RealmHelper.shared.getRealm());
    }

    @Test
    public void changePassword() {
        LoginActivity login = launch();
        signUp(login, "eve", "Eve", "Kim", "eve@example.com", 0);
        login = logOut();
        // Ticking the box on this log in makes the password change later store the new password.
        click(login, R.id.remember_password);
        SettingsActivity settings = settings(logIn(login, "eve@example.com", PASSWORD));
        click(settings, R.id.change_password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.old_password, PASSWORD);
        type(change, R.id.password, "newpass1");
        // A mismatched confirmation is caught at once, with no request.
        type(change, R.id.confirm_password, "newpass2");
        click(change, R.id.change_password);
        assertEquals("Confirm Password doesn't match with new password", banner());
        type(change, R.id.old_password, "nope123");
        // The confirmation now matches, so only the old password is wrong, and that is checked
        // asynchronously.
        type(change, R.id.confirm_password, "newpass1");
        click(change, R.id.change_password);
        waitFor("old invalid", () -> "Old password invalid.".equals(banner()));
        type(change, R.id.old_password, PASSWORD);
        click(change, R.id.change_password);
        // Finishing the screen marks success; the banner and a dismissed progress dialog are
        // checked after it.
        waitFor("changed", change::isFinishing);
        assertEquals("Your password was updated successfully.", banner());
        assertFalse("the progress dialog stays up", progressShown());

        // The remembered password is the new one, and it logs in
        login = logOut();
        type(login, R.id.email, "eve@example.com");
        login.findViewById(R.id.password).requestFocus();
        assertEquals("newpass1", text(login, R.id.password));
        // The login button is clicked with the refilled password, without typing it.
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        assertEquals("eve", me().realmGet$username());
    }

    @Test
    public void deleteAnEmailUserAndSignUpAgain() {
        MainActivity main = users("ann", "fay");
        requestToFollow(main, "Ann");
        assertEquals(1, user("ann").realmGet$connectionRequests().size());
        post(main, "first");
        post(main, "second");
        addEmail(main, "fay.work@example.com");
        // Both the HPUser id and the App Services account id are kept to prove that the sign-up
        // after deletion gets new ones.
        String id = me()._id, account = realmApp().currentUser().getId();
        SettingsActivity settings = settings(main);
        click(settings, R.id.delete_account);
        clickOption("Yes");
        // Confirming with an empty password field is refused, and the dialog must be opened again.
        assertEquals("Please put a valid password", banner());
        click(settings, R.id.delete_account);
        // The dialog's first two text fields, in view-tree order, both get the password.
        fill(PASSWORD, PASSWORD);
        clickOption("Yes");
        waitFor("deleted", settings::isFinishing);
        LoginActivity login = next(settings, LoginActivity.class);
        assertNull(me());

        // The same e-mail comes back as a new user with a new App Services account; nothing of the old one is left
        signUp(login, "fay", "Fay", "Tester", "fay@example.com", 0);
        assertEquals(0, user("ann").realmGet$connectionRequests().size());
        assertNotEquals(account, realmApp().currentUser().getId());
        assertNotEquals(id, me()._id);
        assertNull(stored(id));
        // Zero posts in the whole realm, since only the deleted user posted.
        assertEquals(0, RealmHelper.shared.getRealm().where(HPPost.class).findAll().size());
        // The added second e-mail row is deleted too, not only the user.
        assertNull(RealmHelper.shared.getRealm().where(HPUserEmail.class).equalTo("email", "fay.work@example.com").findFirst());
    }

    @Test
    public void deleteAFacebookUserAndComeBack() {
        MainActivity main = facebook(launch(), "gus@example.com", "Gus", "Pym");
        String id = me()._id, account = realmApp().currentUser().getId();
        SettingsActivity settings = settings(main);
        // Facebook users have no password, so the change-password entry is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());
        click(settings, R.id.delete_account);
        clickOption("Yes");
        // Re-authenticating with a different Facebook account fails with a credentials error and
        // must not leave the progress dialog showing.
        facebookScreen(settings, "guy@example.com", "Guy", "Pym");
        waitFor("another account", () -> banner() != null && banner().startsWith("The supplied credentials do not correspond"));
        assertFalse("the progress dialog stays up", progressShown());
        click(settings, R.id.delete_account);
        clickOption("Yes");
        // Re-authenticating with the matching account lets the deletion go through.
        facebookScreen(settings, "gus@example.com", "Gus", "Pym");
        waitFor("deleted", settings::isFinishing);
        LoginActivity login = next(settings, LoginActivity.class);

        facebook(login, "gus@example.com", "Gus", "Pym");
        assertNotEquals(account, realmApp().currentUser().getId());
        assertNotEquals(id, me()._id);
        assertNull(stored(id));
        assertEquals("Gus", me().realmGet$firstname());
    }

    // --- steps

    private static App realmApp() {
        // Builds a new App from the configured id on every call.
        return new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
    }

    private static HPUser stored(String id) {
        // Returns null once the user with that _id has been deleted.
        return RealmHelper.shared.getRealm().where(HPUser.class).equalTo("_id", id).findFirst();
    }

    private static void splashOpensLoginOnce() {
        SplashActivity splash = start(SplashActivity.class).get();
        // The long wait lets any delayed routing by the splash run before its started intents are
        // checked.
        idleFor(6000);
        next(splash, LoginActivity.class);
        // Every later intent the splash started is drained here, and none may target LoginActivity
        // again.
        for (Intent again; (again = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals("login opened twice", new ComponentName(app(), LoginActivity.class), again.getComponent());
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a progress dialog is showing. */
    private static boolean progressShown() {
        // A dismissed dialog can still be listed, so it counts only while isShowing holds and its
        // view tree holds a ProgressBar.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(android.R.id.content) != null
                    && has(shown.getWindow().getDecorView(), ProgressBar.class)) return true;
        }
        return false;
    }

    /**
     * Depth-first search of the view tree that stops at the first view of the given class.
     */
    private static boolean has(View view, Class<?> kind) {
        if (kind.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), kind)) return true;
        }
        return false;
    }

    /** Types into the newest dialog's text fields, in order. */
    private static void fill(String... texts) {
        // Fields are gathered in depth-first view-tree order, which is the order texts are matched
        // in; more texts than fields throws IndexOutOfBoundsException, fewer leave the rest
        // untouched.
        List<EditText> fields = new ArrayList<>();
        edits(dialog().getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
    }

    /**
     * Pre-order walk: each EditText is added before anything later in the tree, so the list
     * follows the layout's order.
     */
    private static void edits(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** My Card, then its menu, then Settings. */
    static SettingsActivity settings(MainActivity main) {
        // MyCardFragment.instance is read only after its tab has been clicked.
        click(main, R.id.mycard_tab);
        click(MyCardFragment.instance.getView().findViewById(R.id.more));
        clickOption("Settings");
        return next(main, SettingsActivity.class);
    }

    /** My Card, then its menu, then Edit: an e-mail added and the profile saved. */
    static void addEmail(MainActivity main, String address) {
        click(main, R.id.mycard_tab);
        click(MyCardFragment.instance.getView().findViewById(R.id.more));
        clickOption("Edit");
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        click(edit, R.id.add_emails);
        EmailActivity email = next(edit, EmailActivity.class);
        type(email, R.id.email, address);
        // second_text adds the address on the e-mail screen; the same id on the edit screen saves
        // the profile.
        click(email, R.id.second_text);
        click(edit, R.id.second_text);
        waitFor("the profile saved", edit::isFinishing);
    }

    /** Finds a user by name on the search tab, opens the card and asks to follow. */
    static void requestToFollow(MainActivity main, String name) {
        click(main, R.id.search_tab);
        ((EditText) SearchFragment.instance.getView().findViewById(R.id.search_people)).setText(name);
        ListView list = SearchFragment.instance.getView().findViewById(R.id.listview);
        waitFor("search " + name, () -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        // Taps the last row, position count minus one, with a null view and an id of 0.
        list.performItemClick(null, list.getCount() - 1, 0);
        idle();
        click(OthersCardFragment.instance.getView().findViewById(R.id.more));
        clickOption("Request to Follow");
        waitFor("request sent", () -> "Sent a follower request successfully".equals(banner()));
    }

    /** A text post from the wall's create-post screen. */
    static void post(MainActivity main, String text) {
        click(main, R.id.home_tab);
        click(HomePageFragment.instance.getView().findViewById(R.id.create_post));
        ((EditText) CreatePostFragment.instance.getView().findViewById(R.id.text)).setText(text);
        click(CreatePostFragment.instance.getView().findViewById(R.id.post));
        // The post counts as made once a row with its text is in the realm; the extra idle lets
        // the screen settle afterwards.
        waitFor("post " + text, () -> RealmHelper.shared.getRealm().where(HPPost.class).equalTo("text", text).findFirst() != null);
        idleFor(500);
    }

    /** Taps Facebook on the login screen and signs in on the stand-in's screen. */
    static MainActivity facebook(LoginActivity login, String email, String first, String last) {
        click(login, R.id.facebook_login);
        facebookScreen(login, email, first, last);
        // The login screen finishes only after the Facebook result has been handled, so its
        // finishing marks the end of the log in.
        waitFor("Facebook login of " + email, login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        idleFor(1000);
        return main;
    }

    /** Fills in Facebook's sign-in screen that from opened, and hands its answer back to from. */
    static void facebookScreen(Activity from, String email, String first, String last) {
        // The sign-in screen is opened with startActivityForResult, so it is read from the
        // caller's shadow, and a missing one fails here.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no Facebook screen", asked);
        // The sign-in activity is built from the exact intent the caller sent, and its public
        // fields are filled before ok is clicked.
        FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, asked.intent).setup().get();
        fb.email.setText(email);
        fb.firstName.setText(first);
        fb.lastName.setText(last);
        click(fb.ok);
        // The result code and intent set by the sign-in activity are handed back to the caller,
        // which then handles them as its onActivityResult result.
        shadowOf(from).receiveResult(asked.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        idle();
    }
}
