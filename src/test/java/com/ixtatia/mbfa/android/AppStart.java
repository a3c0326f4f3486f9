package com.ixtatia.mbfa.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): starts the app from its launcher activity, SplashActivity,
 * through the manifest's MBFAApplication with the stand-in servers up, runs it until the start settles and prints
 * the screen that it reaches; fails if no screen follows the splash. (Not a test of its own: its name keeps it out of
 * the plain test run.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Up before the splash is built, since the start runs against these servers.
        StandInServer.start();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 200 rounds of 20 ms real sleep plus 100 ms of main-looper time, about 4 s real
        // and 20 s looper time, stopping at the first started activity.
        for (int i = 0; i < 200 && next == null; i++) {
            // the splash screen's background task runs on its own thread, then the splash waits on the main looper
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("AppStart: the app stays on " + splash.getClass().getName());
        }
        // The reached activity gets the started intent, so it sees its extras.
        final Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs what its setup posted before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AppStart: " + splash.getClass().getSimpleName() + " -> " + reached.getClass().getName()
                + " (title \"" + reached.getTitle() + "\")");
    }
}
