package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IActivityTaskManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.SplashActivity;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.HPPushType;

import com.app.homepage.util.Constants;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** Settings rows (T1-T9) and pushes (N1, N3-N5), driven through the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsPushJobsTest.PhoneTasks.class)
public class SettingsPushJobsTest {

    /** The phone's task manager, which Robolectric leaves out: it keeps the intent of startActivityIfNeeded. */
    @Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
    public static class PhoneTasks {
        static Intent started;

        @Implementation
        protected static IActivityTaskManager getService() {
            IActivityTaskManager none = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                    new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("startActivity")) {
                            for (Object arg : args) if (arg instanceof Intent) started = (Intent) arg;
                        }
                        return method.invoke(none, args);
                    });
        }
    }

    @Before
    public void setUp() {
        Flow.reset();
        PhoneTasks.started = null;
    }

    /** A controller for a screen the app already runs (ActivityController.of would attach it again). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> running(T activity) {
        return ReflectionHelpers.callConstructor(ActivityController.class,
                ClassParameter.from(Activity.class, activity), ClassParameter.from(Intent.class, activity.getIntent()));
    }

    private static Intent launcher() {
        return Flow.app().getPackageManager().getLaunchIntentForPackage(Flow.app().getPackageName());
    }

    /** The launcher intent a tapped push starts, carrying its payload as "userInfo". */
    private static Intent push(HPPushType type, String sender, String receiver) throws Exception {
        JSONObject info = new JSONObject().put("type", type.ordinal()).put("senderId", sender);
        if (receiver != null) info.put("receiverId", receiver);
        return launcher().putExtra("userInfo", info.toString());
    }

    /** A push tapped while the app runs: the tray hands it to the splash screen, which brings the main screen forward. */
    private static void tap(ActivityController<MainActivity> main, Intent push) {
        main.pause().stop();
        PhoneTasks.started = null;
        running(SplashActivity.instance).newIntent(push);
        assertNotNull("the splash screen brought nothing forward", PhoneTasks.started);
        main.newIntent(PhoneTasks.started).restart().start().resume();
        Flow.idleFor(1000);
    }

    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static Fragment top(int tab) {
        return MainActivity.navigation[tab].lastElement();
    }

    /** The page the main screen shows. */
    private static Fragment shown(MainActivity main) {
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
        ActivityController<MainActivity> main = running(Flow.users("bob", "ann"));
        // Bob asks to follow Ann (the request's own push is N2's, not run here).
        RealmHelper.addRequestConnection(id("ann"), id("bob"), new RealmHelper.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFail(String error) { }
        });
        Flow.idle();

        // The request's push opens Bob's card on the contacts tab, where Ann accepts him.
        tap(main, push(HPPushType.connection, id("bob"), id("ann")));
        assertEquals(MainActivity.CONTACT_POSITION, tab(main.get()));
        OthersCardFragment card = (OthersCardFragment) shown(main.get());
        assertEquals("Bob Tester", ((TextView) card.getView().findViewById(R.id.display_name)).getText().toString());
        AppEventsLogger.loggedEvents.clear();
        Flow.click(card.getView().findViewById(R.id.accept));
        Flow.clickOption("Add Follower");
        Flow.idleFor(500);
        assertEquals(Arrays.asList("Added Friend"), AppEventsLogger.loggedEvents);

        // A screen opened later stays through the next pause and resume: the push's reload was used once.
        Flow.click(main.get(), R.id.home_tab);
        Flow.click(main.get(), R.id.create_post);
        assertTrue(top(MainActivity.HOME_POSITION) instanceof CreatePostFragment);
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
        tap(main, push(HPPushType.contact, id("bob"), null));
        assertEquals(MainActivity.SEARCH_POSITION, tab(main.get()));
        assertTrue(shown(main.get()) instanceof SearchFragment);
        assertFalse(MainActivity.navigation[MainActivity.CONTACT_POSITION].stream().anyMatch(page -> page instanceof OthersCardFragment));
    }

    /** The app's process ends and a tapped push starts it again: splash, then the main screen it asks for. */
    private static MainActivity coldStart(Intent push) {
        if (Constants.simpleCache != null) Constants.simpleCache.release();
        Flow.reset();
        PhoneTasks.started = null;
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        Flow.waitFor("the main screen", () -> PhoneTasks.started != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, PhoneTasks.started).setup().get();
        Flow.idleFor(1000);
        return main;
    }

    @Test
    public void pushFromColdStartOpensTheSendersCardOrTheInbox() throws Exception {
        Flow.users("bob", "ann");
        String bob = id("bob"), ann = id("ann");

        MainActivity main = coldStart(push(HPPushType.contact, bob, ann));
        assertEquals(MainActivity.CONTACT_POSITION, tab(main));
        assertEquals("Bob Tester", ((TextView) shown(main).getView().findViewById(R.id.display_name)).getText().toString());

        main = coldStart(push(HPPushType.chat, bob, ann));
        assertEquals(MainActivity.MESSAGE_POSITION, tab(main));
        assertTrue(shown(main) instanceof InboxsFragment);
        assertEquals(ann, Flow.me().realmGet$_id());
    }
}
