/*
 * Drives the app from a skipped login through the drawer's parking item and expects the fallback
 * tour activity instead of the parking screen, with a three-page pager and a cancel button
 * labelled with the parking title.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** The parking position from the drawer's "Parking" item, as the user reaches it from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class CarlocatorJobTest {

    @Test
    public void userWhoIsNotLoggedInGetsTheFeatureTour() throws Exception {
        // With login skipped there is no signed-in user, the case this test expects to lead to the
        // tour.
        MainActivity main = AppDriver.skipLogin();

        AppDriver.openDrawerItem(main, R.string.navigationTitleParking);
        Activity tour = AppDriver.next(main, CarlocatorFallbackActivity.class);
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(tour.getString(R.string.navigationTitleParking),
                ((TextView) tour.findViewById(R.id.toolbar_button_cancel)).getText().toString());
    }
}
