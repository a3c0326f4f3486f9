package com.ixtatia.mbfa.android.ui.vehicle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import standin.StandInServer;

/** What the user does in the job tests: start the app from its launcher, skip the login, pick a drawer item. */
public final class DrawerSteps {

    private DrawerSteps() {
    }

    /** Starts the app (terms of use accepted before) and skips the login: the main screen of a user not logged in. */
    public static MainActivity startWithoutLogin() throws Exception {
        StandInServer.start();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(AppSettings.class)
                .setFlag(R.string.prefkeyAppUsageConfirmation, true);
        final Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.loginButtonSkip).performClick();
        return (MainActivity) next(login);
    }

    /** Waits for the activity that the given one starts, and starts it. */
    public static Activity next(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        final Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Taps the item of the left drawer with the given title. */
    public static void open(MainActivity main, int titleResId) {
        final RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        final String title = main.getString(titleResId);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            final TextView itemTitle = (TextView) drawer.getChildAt(i).findViewById(R.id.title);
            if (itemTitle != null && title.contentEquals(itemTitle.getText())) {
                drawer.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }
}
