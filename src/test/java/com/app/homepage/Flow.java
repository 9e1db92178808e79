package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.FragmentActivity;
import com.app.homepage.activity.LoginActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.MessageActivity;
import com.app.homepage.activity.SettingsActivity;
import com.app.homepage.activity.SignUpActivity;
import com.app.homepage.activity.SplashActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.ContactsFragment;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.PostLikesFragment;
import com.app.homepage.fragment.QRCodeFragment;
import com.app.homepage.fragment.RequestFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app as a user does, for the job tests: starts it from the launcher, signs users up and logs them in
 * through their screens, and reads what the screens show. The phone's part (network names, granted permissions)
 * and the app's statics that outlive a test in one Robolectric sandbox are set here.
 */
public final class Flow {
    public static final String PASSWORD = "secret123";
    /** The screens opened through Flow, so that a screen the user leaves can stop as on a phone. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private Flow() {
    }

    public static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** A fresh start: the app's statics as a new process has them, the stand-in server on and the settings at it. */
    public static void reset() {
        screens.clear();
        HPGlobalService.shared = new HPGlobalService();
        ReflectionHelpers.setStaticField(HPGlobalService.class, "downloading", false);
        for (String field : new String[]{"realmAsyncTask", "realm", "realmPostResults", "realmInboxResults",
                "realmChatResults", "completionObservePosts"}) {
            ReflectionHelpers.setStaticField(RealmHelper.class, field, null);
        }
        ReflectionHelpers.setStaticField(RealmHelper.class, "isInTransaction", false);
        ReflectionHelpers.setStaticField(RealmHelper.class, "completionProgressChats", new Vector<>());
        RealmHelper.loginUid = "";
        SplashActivity.started = false;
        SplashActivity.instance = null;
        MainActivity.shared = null;
        MainActivity.file = null;
        MainActivity.lastFragment = null;
        MainActivity.navigation = new Vector[]{new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>(), new Vector<>()};
        MessageActivity.inboxUid = "";
        MessageActivity.instance = null;
        MessageActivity.file = null;
        ReflectionHelpers.setStaticField(MessageActivity.class, "hpChatUpload", new HPChat());
        SettingsActivity.shared = null;
        EditProfileActivity.shared = null;
        EditProfileActivity.file = null;
        FragmentActivity.instance = null;
        FragmentActivity.user = null;
        HomePageFragment.instance = null;
        HomePageFragment.isToUpdatePosts = false;
        HomePageFragment.lastPosition = 0;
        ContactsFragment.instance = null;
        ContactsFragment.lastPosition = 0;
        MyCardFragment.instance = null;
        SearchFragment.instance = null;
        InboxsFragment.instance = null;
        CreatePostFragment.instance = null;
        OthersCardFragment.instance = null;
        QRCodeFragment.instance = null;
        PostLikesFragment.instance = null;
        RequestFragment.instance = null;
        MyApp.currentActivity = null;
        if (Constants.simpleCache != null) Constants.simpleCache.release();
        Constants.simpleCache = null;
        for (String field : new String[]{"dialog", "lastActivity", "handler", "runnable"}) {
            ReflectionHelpers.setStaticField(AlertHelper.class, field, null);
        }
        ((HashMap<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();

        // The phone's part: Robolectric's networks carry no type name, which a phone's do.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        StandInServer.start();
        System.setProperty("homepage.notification_url", StandInServer.notifyUrl());
        System.setProperty("homepage.auth_url", StandInServer.authUrl());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, in clock time and real time, until the condition holds (HTTP answers come on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idleFor(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The activity the given one started last, built and resumed, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return opened(Robolectric.buildActivity(expected, intent)).get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> activity) {
        return opened(Robolectric.buildActivity(activity));
    }

    private static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup();
    }

    /** The controller of a screen Flow opened, to take it through the phone's lifecycle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> screen(T activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) return (ActivityController<T>) screen;
        }
        throw new AssertionError(activity + " was not opened through Flow");
    }

    /** Turns the phone: the system recreates the main screen, and this is the fragment of that type it restored. */
    public static <T extends Fragment> T turn(MainActivity main, Class<T> type) {
        screen(main).recreate();
        idle();
        for (Fragment fragment : MainActivity.shared.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " restored");
    }

    /** The screens still showing stop, as they do when another screen covers them. */
    private static void leaveScreens() {
        for (ActivityController<?> screen : screens) {
            if (((LifecycleOwner) screen.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause().stop();
            }
        }
    }

    /** Starts the app from its launcher, as the home screen does, and follows it to the login screen. */
    public static LoginActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = opened(Robolectric.buildActivity(SplashActivity.class, launch)).get();
        idleFor(6000);
        return next(splash, LoginActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Signs a new user up from the login screen; type is 0 individual, 1 public figure, 2 business. */
    public static MainActivity signUp(LoginActivity login, String username, String first, String last, String email, int type) {
        click(login, R.id.sign_up);
        SignUpActivity signUp = next(login, SignUpActivity.class);
        click(signUp, new int[]{R.id.individual_button, R.id.public_figure_button, R.id.business_button}[type]);
        type(signUp, R.id.username, username);
        type(signUp, R.id.firstname, first);
        if (type != 2) type(signUp, R.id.lastname, last);
        type(signUp, R.id.email, email);
        type(signUp, R.id.confirm_email, email);
        type(signUp, R.id.password, PASSWORD);
        type(signUp, R.id.confirm_password, PASSWORD);
        click(signUp, R.id.sign_up);
        waitFor("sign-up of " + email, signUp::isFinishing);
        return main(signUp);
    }

    /** Logs in from the login screen and lands on the main screen. */
    public static MainActivity logIn(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.login);
        waitFor("login of " + email, login::isFinishing);
        return main(login);
    }

    private static MainActivity main(Activity from) {
        MainActivity main = next(from, MainActivity.class);
        idleFor(1000);
        return main;
    }

    /** Logs out through Settings (A11) and follows the app back to its login screen. */
    public static LoginActivity logOut() {
        leaveScreens();
        SettingsActivity settings = start(SettingsActivity.class).get();
        click(settings, R.id.logout);
        clickOption("Yes");
        return next(settings, LoginActivity.class);
    }

    /** Signs up users one after the other, each logging out after; the last one stays logged in. */
    public static MainActivity users(String... usernames) {
        LoginActivity login = launch();
        MainActivity main = null;
        for (int i = 0; i < usernames.length; i++) {
            if (i > 0) login = logOut();
            main = signUp(login, usernames[i], cap(usernames[i]), "Tester", usernames[i] + "@example.com", 0);
        }
        return main;
    }

    private static String cap(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static HPUser me() {
        return HPGlobalService.shared.getMe();
    }

    /** The stored user with this username. */
    public static HPUser user(String username) {
        return RealmHelper.shared.getRealm().where(HPUser.class).equalTo("username", username).findFirst();
    }

    /** The newest dialog that is showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The text of the newest message banner (AlertHelper's success, warning and error messages). */
    public static String banner() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(R.id.alert_dialog_message);
            if (message != null) return message.getText().toString();
        }
        return null;
    }

    /** Taps the visible button with this text in the newest dialog that has one. */
    public static void clickOption(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            View button = find(shown.get(i).getWindow().getDecorView(), text);
            if (button != null) {
                click(button);
                return;
            }
        }
        fail("no dialog shows \"" + text + "\"");
    }

    /** The visible clickable view under root whose text is this text. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isClickable()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
