package com.ixtatia.mbfa.android.application.handler.vehicle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import roboguice.RoboGuice;
import testsupport.AppDriver;

/**
 * The adapter blacklist: the backend refuses the session key of an adapter that presents another pass key (1027);
 * the app's cyclic diagnosis reports it, GlobalModelHandler blacklists the adapter and the user is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterBlacklistJobTest {

    private static final String VIN = "WDD2050041F654321";
    private static final String ADAPTER = "MB-0815";

    @Test
    public void adapterRefusedByTheBackendIsBlacklistedAndTheUserNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        plugAdapterIntoVehicle(app, ADAPTER + " 9999 " + VIN + " 500 12.4");
        AppDriver.signIn("blocked");
        SignIn.activate(VIN, ADAPTER);
        // the backend knows this adapter by another pass key than the one the adapter in the vehicle presents
        HttpURLConnection smk = (HttpURLConnection) new URL(app.getString(R.string.envBaseServerUrl)
                + "/carla/tenants/mbfa/obdAdapters/" + ADAPTER + "/smk").openConnection();
        smk.setRequestMethod("POST");
        smk.setDoOutput(true);
        OutputStream out = smk.getOutputStream();
        out.write("{\"passKey\":\"1234\"}".getBytes("UTF-8"));
        out.close();
        assertEquals(200, smk.getResponseCode());

        runDiagnosisCycle(app);

        assertTrue(RoboGuice.getInjector(app).getInstance(BlacklistService.class).isBlacklisted(ADAPTER));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notified = false;
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            notified |= app.getString(R.string.obdAdapterBlockedNotification, ADAPTER)
                    .equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue("the user is told that the adapter is blocked", notified);
    }

    /** The adapter, paired, in the vehicle (the stand-in device's vehicles file). */
    private static void plugAdapterIntoVehicle(Application app, String vehicle) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(ADAPTER);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        File runtime = new File(app.getFilesDir(), "whisper_runtime_area");
        runtime.mkdirs();
        FileWriter vehicles = new FileWriter(new File(runtime, "vehicles"));
        vehicles.write(vehicle + "\n");
        vehicles.close();
    }

    /** Runs once the diagnosis service that the app's scheduled cyclic diagnosis started, as the system would. */
    private static void runDiagnosisCycle(Application app) throws Exception {
        Intent foreground = null;
        Intent start = null;
        for (int i = 0; i < 200 && start == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                if (ForegroundService.class.getName().equals(intent.getComponent().getClassName())) {
                    foreground = intent;
                } else if (DiagnosisService.class.getName().equals(intent.getComponent().getClassName())) {
                    start = intent;
                }
            }
        }
        ForegroundService foregroundService = Robolectric.buildService(ForegroundService.class, foreground).create()
                .startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(foreground.getComponent(), foregroundService.onBind(foreground));
        DiagnosisService service = Robolectric.buildService(DiagnosisService.class, start).create().startCommand(0, 1).get();
        for (long end = System.currentTimeMillis() + 20000; !shadowOf(service).isStoppedBySelf()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
