package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import standin.StandInServer;

/** The parking position from the drawer's "Parking" item, as the user reaches it from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class CarlocatorJobTest {

    @Test
    public void userWhoIsNotLoggedInGetsTheFeatureTour() throws Exception {
        StandInServer.start();
        // the terms of use were accepted on an earlier start
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(AppSettings.class)
                .setFlag(R.string.prefkeyAppUsageConfirmation, true);

        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        login.findViewById(R.id.loginButtonSkip).performClick();
        Activity main = next(login, MainActivity.class);

        Activity tour = next(openDrawerItem(main, R.string.navigationTitleParking), CarlocatorFallbackActivity.class);
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(tour.getString(R.string.navigationTitleParking),
                ((TextView) tour.findViewById(R.id.toolbar_button_cancel)).getText().toString());
    }

    /** Clicks the drawer's item of that title and lets its navigation run. */
    static Activity openDrawerItem(Activity main, int titleResId) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        String title = main.getString(titleResId);
        // the closed drawer is not laid out: lay out its list as when it opens
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 1920);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View item = drawer.getChildAt(i);
            TextView titleView = (TextView) item.findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return main;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Waits for the activity that the given one starts, checks its class and starts it as the system would. */
    static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
