package com.ixtatia.mbfa.android.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.time.Duration;

import roboguice.RoboGuice;
import standin.DealerLocator;
import testsupport.AppDriver;
import testsupport.ShadowPageWebView;

/**
 * My dealer, from the drawer of a signed-in user with a vehicle: once the cookie check finds the sign-in session, the
 * vehicle's preferred dealer (Daimler API) is assigned and shown with its map marker and contact buttons; the
 * contact details that the user types are kept with the vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class MyDealerJobTest {

    private static final String USER = "Erika Mustermann";
    private static final String VIN = "WDD2050041F246810";

    @Test
    public void myDealerShowsThePreferredDealerAndKeepsTheContactDetails() throws Exception {
        // the web views' cookies: the sign-in leaves its session there for the cookie check
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // DealerLocator knows this dealer under outlet id GS0815. Its mail, position and contact
        // data are checked below.
        DealerLocator.dealer("GS0815", "DE", "Autohaus Neckar", "Hauptstrasse 1", "70173", "Stuttgart", "+49 711 1234",
                "service@neckar.example", "https://neckar.example", 48.7758, 9.1829);
        MainActivity main = AppDriver.signInWithVehicles(USER, VIN);
        // The vehicle's preferred dealer is set before My dealer is opened, so the dealer is taken
        // from there.
        AppDriver.preferredDealer(USER, VIN, "GS0815");

        AppDriver.openDrawerItem(main, R.string.navigationTitleMyDealer);
        DealerDetailFragment detail = (DealerDetailFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // The dealer loads off the main thread. This polls up to 300 times, about 6 s of real
        // sleep, until the map holds a marker.
        for (int i = 0; i < 300 && detail.mapController.markers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // the dealer is loaded: its progress no longer covers the screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        VehicleService vehicles = RoboGuice.getInjector(main).getInstance(VehicleService.class);
        assertEquals("GS0815", vehicles.getActiveVehicle().dealer.outletId);
        // The markers are keyed by the dealer's mail address.
        MarkerVO marker = detail.mapController.markers.get("service@neckar.example").markerVO;
        assertEquals(48.7758, marker.latitude, 1e-6);
        assertEquals(9.1829, marker.longitude, 1e-6);
        assertEquals(View.VISIBLE, detail.callButton.getVisibility());
        assertEquals(View.VISIBLE, detail.mailButton.getVisibility());
        assertEquals(View.VISIBLE, detail.routeButton.getVisibility());
        assertEquals(View.VISIBLE, detail.websiteButton.getVisibility());

        // Typing goes straight into the vehicle's contact, with no save button.
        detail.nameEditText.setText("Anna Schmidt");
        detail.phoneEditText.setText("+49 170 5555");
        // The typed values reach the vehicle only when the looper runs, and two seconds of looper
        // time are enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Anna Schmidt", vehicles.getActiveVehicle().contact.name);
        assertEquals("+49 170 5555", vehicles.getActiveVehicle().contact.phone);
    }
}
