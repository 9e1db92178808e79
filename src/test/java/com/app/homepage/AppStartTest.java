/*
 * Checks a cold start the way a phone would do it. The launcher activity is read from the manifest
 * through the package manager's launch intent. Shared test state is reset, that activity is built
 * under Robolectric, and the main looper is advanced six seconds so delayed work runs. The test
 * then expects the next started screen to be LoginActivity, and builds it to show that it sets up.
 */
package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.homepage.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job A1: the app starts from its manifest (MyApp, then the launcher) and lands on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void coldStartWithNothingStoredLandsOnLogin() throws Exception {
        // The cast fails if the manifest's application class is not MyApp.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // asSubclass throws if the launch component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // A new process: no statics left from other tests, networks named as a phone's are.
        Flow.reset();

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Only work posted within six seconds runs, so a splash delay longer than that would leave
        // the next intent null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives create, start and resume, so a login screen that fails while opening
        // fails the test here.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("App started: " + app.getClass().getSimpleName() + ", "
                + launcher.getSimpleName() + " -> " + login.getClass().getSimpleName());
    }
}
