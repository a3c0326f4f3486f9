package com.ixtatia.mbfa.android.ui.breakdown;

import static com.ixtatia.mbfa.android.ui.breakdown.BreakdownHelpTest.openDrawerItem;
import static com.ixtatia.mbfa.android.ui.breakdown.BreakdownHelpTest.screen;
import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.activate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;

import standin.StandInServer;
import testsupport.AppDriver;

// The breakdown call of a signed-in user with a vehicle, from the drawer's "Breakdown" item: after the question,
// the market's number is dialled with "*1#11", the encoded VIN, the coded position and the check digit.
@RunWith(RobolectricTestRunner.class)
public class BreakdownCallTest {

    private static final String VIN = "WDD2050041F123456";

    @Test
    public void breakdownCallDialsTheMarketNumberWithTheDtmfData() throws Exception {
        StandInServer.start();
        activate("breakdown", VIN, "MB-1234");
        MainActivity main = AppDriver.signIn("breakdown");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openDrawerItem(main, main.getString(R.string.navigationTitleBreakdown));
        assertTrue(screen(main) instanceof BreakdownOverviewFragment);

        main.findViewById(R.id.breakdown_overview_service_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            call = shadowOf(main).getNextStartedActivity();
            if (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
                call = null; // the location permission request of the screen
            }
        }

        assertEquals(Intent.ACTION_CALL, call.getAction());
        String tel = call.getData().toString();
        assertEquals("tel://" + main.getString(R.string.marketPhoneDE) + ",", tel.substring(0, tel.indexOf(',') + 1));
        // no position known: latitude and longitude 0 are coded as the middle of their ranges
        String data = VinUtils.toEncodedVin(main, VIN) + "4999999" + "4999999" + "0";
        assertEquals("*1#11" + data + VinUtils.computeCheckDigit(VinUtils.toDigitList("1" + data)) + "#",
                URLDecoder.decode(tel.substring(tel.indexOf(',') + 1), "UTF-8"));
    }
}
