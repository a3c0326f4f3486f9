package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView.WizardViewState;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import testsupport.AppDriver;
import testsupport.ShadowPageWebView;

/**
 * The user's way into the setup wizard: the app is started from its launcher activity, the user signs in on the
 * stand-in's sign-in page and taps the drawer header's "Add vehicle"; the wizard then runs
 * against the stand-in adapter device and servers, the user tapping what the active steps ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public abstract class SetupWizardRun {

    /**
     * the sign-in, the portal form and the dealer lookup all use this one user
     */
    static final String USER = "Max Mustermann";

    Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the web views' cookies (the sign-in session that the cookie check asks for)
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        app = RuntimeEnvironment.getApplication();
        // both permissions are granted before any screen asks, so no permission dialog stops the
        // wizard
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The OBD adapter, paired, plugged into the vehicle (the stand-in device's vehicles file). */
    void adapterInVehicle(String adapter, String passKey, String vin) throws Exception {
        // always the same address, and the bonded set is replaced by this device alone, so there
        // is one adapter to connect to
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(adapter);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // one line per vehicle: adapter name, pass key, VIN and two further values; FileWriter
        // overwrites, so a later call replaces the vehicle
        File runtime = new File(app.getFilesDir(), "whisper_runtime_area");
        runtime.mkdirs();
        FileWriter vehicles = new FileWriter(new File(runtime, "vehicles"));
        vehicles.write(adapter + " " + passKey + " " + vin + " 12345 12.6\n");
        vehicles.close();
    }

    /** The user activated the MBFA service for the vehicle on the portal page. */
    static void serviceActivatedOnPortal(String vin) throws Exception {
        // the port comes from the standin.port property, 8089 when unset; the user name is
        // form-encoded, so its space is sent as "+"
        String url = "https://127.0.0.1:" + System.getProperty("standin.port", "8089") + "/linkout/serviceactivation";
        // any status below 400 counts, so a redirect passes as well
        assertTrue(url, SignIn.postForm(url, "username=" + URLEncoder.encode(USER, "UTF-8") + "&fin=" + vin)
                .getResponseCode() < 400);
    }

    /** The user signs in on the first start (AppDriver) and taps the drawer header of the main screen. */
    SetupActivity openSetupFromDrawerHeader() throws Exception {
        MainActivity main = AppDriver.signIn(USER);
        main.findViewById(R.id.header_container).performClick();
        return AppDriver.next(main, SetupActivity.class);
    }

    /**
     * Runs the wizard until it shows an error or is done, the user tapping the button of each step that waits for
     * him; answers the step that shows the error, or null when the wizard is done.
     */
    MBFASetupStepView runWizard(SetupActivity setup) throws Exception {
        // the fragment is looked up once; its step views are read anew in each round
        VehicleSetupFragment fragment = (VehicleSetupFragment) setup.getFragmentManager().findFragmentByTag("SETUP_FRAGMENT");
        // a limit of 120 s of wall time; each round gives background threads 50 ms and moves the
        // main looper on 100 ms, about 2400 rounds at most
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // success is checked before the steps, so a finished wizard answers null
            if (fragment.successContainer.getVisibility() == View.VISIBLE) {
                return null;
            }
            // the seven steps in order; an error is answered before any later step's button is
            // tapped
            for (int i = 0; i < 7; i++) {
                MBFASetupStepView step = step(setup, i);
                if (step.getState() == WizardViewState.ERROR) {
                    return step;
                }
                View button = step.findViewById(R.id.button);
                // only an active step's visible button is tapped, again in every round for as long
                // as the step stays active
                if (step.getState() == WizardViewState.ACTIVE && button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                }
            }
        }
        throw new AssertionError("the wizard neither ends nor fails");
    }

    static MBFASetupStepView step(SetupActivity setup, int index) {
        View view = setup.getFragmentManager().findFragmentByTag("SETUP_FRAGMENT").getView();
        // the steps are the children of the fragment's content container, in the wizard's order
        return (MBFASetupStepView) ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(index);
    }

    static String text(MBFASetupStepView step) {
        return ((TextView) step.findViewById(R.id.text)).getText().toString();
    }
}
