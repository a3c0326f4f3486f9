package com.ixtatia.mbfa.android.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.web.MBFAWebViewActivity;
import com.ixtatia.mbfa.android.ui.dealer.DealerJobsTest;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppointmentJobTest {

    @Test
    public void inGermanyTheDrawerOpensTheOnlineAppointmentBooking() throws Exception {
        MainActivity main = DealerJobsTest.startWithoutLogin("DE");
        Intent page = openAppointmentPage(main);
        assertEquals("https://127.0.0.1:8089/linkout/appointment/oab", page.getStringExtra("webViewUrl").replaceFirst("\\?.*", ""));
        assertEquals("oarSection=vehicle", page.getStringExtra("webViewUrl").replaceFirst(".*[?&](oarSection=[^&]*).*", "$1"));
    }

    @Test
    public void elsewhereItOpensTheAppointmentRequestPage() throws Exception {
        MainActivity main = DealerJobsTest.startWithoutLogin("GB");
        Intent page = openAppointmentPage(main);
        assertEquals("https://127.0.0.1:8089/linkout/appointment/oat?market=en_US", page.getStringExtra("webViewUrl"));
    }

    private static Intent openAppointmentPage(MainActivity main) {
        AppointmentFragment appointment = (AppointmentFragment) DealerJobsTest.openFromDrawer(main, NavigationService.Action.APPOINTMENT_REQUEST);
        appointment.getView().findViewById(R.id.open_appointment).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MBFAWebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }
}
