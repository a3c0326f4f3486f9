/*
 * Starts the app through AppDriver, opens the appointment item in the drawer and taps its button.
 * It then checks that the started intent opens MBFAWebViewActivity, and checks the intent's
 * webViewUrl extra. One test skips the login directly, the other first chooses Great Britain at
 * the first start.
 */
package com.ixtatia.mbfa.android.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.web.MBFAWebViewActivity;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Appointment, from the drawer after the first start: the page of the chosen country opens in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobTest {

    @Test
    public void inGermanyTheDrawerOpensTheOnlineAppointmentBooking() throws Exception {
        MainActivity main = AppDriver.skipLogin();
        Intent page = openAppointmentPage(main);
        // Everything from "?" on is cut off, so only the page address is compared.
        assertEquals("https://127.0.0.1:8089/linkout/appointment/oab", page.getStringExtra("webViewUrl").replaceFirst("\\?.*", ""));
        // Keeps only the oarSection parameter, wherever it appears in the query. For example,
        // "oab?a=1&oarSection=vehicle&b=2" becomes "oarSection=vehicle".
        assertEquals("oarSection=vehicle", page.getStringExtra("webViewUrl").replaceFirst(".*[?&](oarSection=[^&]*).*", "$1"));
    }

    @Test
    public void elsewhereItOpensTheAppointmentRequestPage() throws Exception {
        // The first start is answered with the Great Britain country, and the login is then
        // skipped by its button.
        MainActivity main = (MainActivity) AppDriver.click(AppDriver.firstStart(R.string.settingsCountryGB), R.id.loginButtonSkip);
        Intent page = openAppointmentPage(main);
        // Here the whole URL, query included, must match.
        assertEquals("https://127.0.0.1:8089/linkout/appointment/oat?market=en_US", page.getStringExtra("webViewUrl"));
    }

    private static Intent openAppointmentPage(MainActivity main) {
        // the drawer's items were made at the splash, before the first start's country: the item has the OAT title
        AppDriver.openDrawerItem(main, R.string.navigationTitleAppointmentRequestOAT);
        // The cast fails unless the drawer item put an AppointmentFragment into the content frame.
        AppointmentFragment appointment = (AppointmentFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        appointment.getView().findViewById(R.id.open_appointment).performClick();
        // The intent that the button's click started.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MBFAWebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }
}
