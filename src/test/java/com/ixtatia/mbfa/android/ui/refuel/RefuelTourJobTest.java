/*
 * Skips login and opens Refuel from the drawer, which starts RefuelFallbackActivity instead of
 * showing a fragment. The test checks which activity was started, has AppDriver.next bring it up,
 * and counts the three pages of its ViewPager.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Job: a user who is not logged in opens "Refuel" and gets the refuel feature tour. */
@RunWith(RobolectricTestRunner.class)
public class RefuelTourJobTest {

    @Test
    public void opensTheThreePagesOfTheTour() throws Exception {
        final MainActivity main = AppDriver.skipLogin();
        AppDriver.openDrawerItem(main, R.string.navigationTitleRefuel);

        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent in the queue.
        final Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(RefuelFallbackActivity.class.getName(), started.getComponent().getClassName());
        final RefuelFallbackActivity tour = (RefuelFallbackActivity) AppDriver.next(main);
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
