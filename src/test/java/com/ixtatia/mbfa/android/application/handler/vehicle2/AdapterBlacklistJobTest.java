/*
 * Drives one diagnosis cycle end to end against the test backend and checks the outcome on the app
 * side. The test pairs and plugs in a simulated adapter, signs in and activates the vehicle with
 * it, then registers a different pass key for that adapter with the backend through a direct HTTP
 * POST. Only after that setup does the cycle run. The test then reads the blacklist from the app's
 * RoboGuice injector and scans the posted notifications for the blocked-adapter text.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.pairAdapter;
import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.plugIntoVehicle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import roboguice.RoboGuice;
import testsupport.AppDriver;

/**
 * The adapter blacklist: the backend refuses the session key of an adapter that presents another pass key (1027);
 * the app's cyclic diagnosis reports it, GlobalModelHandler blacklists the adapter and the user is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterBlacklistJobTest {

    /**
     * The VIN and the adapter name are reused in the simulated plug-in line, the activation, the
     * backend URL, the blacklist query and the expected notification text, so each pair of uses
     * must match.
     */
    private static final String VIN = "WDD2050041F654321";
    private static final String ADAPTER = "MB-0815";

    @Test
    public void adapterRefusedByTheBackendIsBlacklistedAndTheUserNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        pairAdapter(ADAPTER);
        // The simulated vehicle line starts with the adapter name and carries the VIN; its other
        // fields are passed as they stand.
        plugIntoVehicle(ADAPTER + " 9999 " + VIN + " 500 12.4");
        AppDriver.signIn("blocked");
        SignIn.activate(VIN, ADAPTER);
        // the backend knows this adapter by another pass key than the one the adapter in the vehicle presents
        HttpURLConnection smk = (HttpURLConnection) new URL(app.getString(R.string.envBaseServerUrl)
                + "/carla/tenants/mbfa/obdAdapters/" + ADAPTER + "/smk").openConnection();
        // A POST with a body needs setDoOutput(true) before getOutputStream; the JSON body carries
        // the pass key the backend will hold for ADAPTER.
        smk.setRequestMethod("POST");
        smk.setDoOutput(true);
        OutputStream out = smk.getOutputStream();
        out.write("{\"passKey\":\"1234\"}".getBytes("UTF-8"));
        out.close();
        // Reading the response code completes the request, and a status other than 200 stops the
        // test before the cycle runs, so later failures point at the app and not at this setup.
        assertEquals(200, smk.getResponseCode());

        AppDriver.runDiagnosisCycle();

        // The blacklist is read from the same injector the app uses, so it reflects what the cycle
        // recorded.
        assertTrue(RoboGuice.getInjector(app).getInstance(BlacklistService.class).isBlacklisted(ADAPTER));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notified = false;
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // The |= keeps notified true once any notification matches, so other notifications
            // posted during the cycle do not fail the test; String.valueOf keeps a notification
            // without text from throwing.
            notified |= app.getString(R.string.obdAdapterBlockedNotification, ADAPTER)
                    .equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue("the user is told that the adapter is blocked", notified);
    }
}
