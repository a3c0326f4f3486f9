package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caltelix.cc.app.toolkit.caa.auth_management.view.AuthorizationCodeIntermediateActivity;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView.WizardViewState;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;
import standin.StandInServer;
import testsupport.ShadowPageWebView;

/**
 * The user's way into the setup wizard: the app is started from its launcher activity (terms accepted before), the
 * user signs in on the stand-in's sign-in page and taps the drawer header's "Add vehicle"; the wizard then runs
 * against the stand-in adapter device and servers, the user tapping what the active steps ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public abstract class SetupWizardRun {

    static final String USER = "Max Mustermann";

    Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the web views' cookies (the sign-in session that the cookie check asks for)
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RoboGuice.getInjector(app).getInstance(AppSettings.class).setFlag(R.string.prefkeyAppUsageConfirmation, true);
    }

    /** The OBD adapter, paired, plugged into the vehicle (the stand-in device's vehicles file). */
    void adapterInVehicle(String adapter, String passKey, String vin) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(adapter);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        File runtime = new File(app.getFilesDir(), "whisper_runtime_area");
        runtime.mkdirs();
        FileWriter vehicles = new FileWriter(new File(runtime, "vehicles"));
        vehicles.write(adapter + " " + passKey + " " + vin + " 12345 12.6\n");
        vehicles.close();
    }

    /** The user activated the MBFA service for the vehicle on the portal page. */
    static void serviceActivatedOnPortal(String vin) throws Exception {
        post("https://127.0.0.1:" + System.getProperty("standin.port", "8089") + "/linkout/serviceactivation",
                "username=" + URLEncoder.encode(USER, "UTF-8") + "&fin=" + vin);
    }

    /** From the launcher activity through the sign-in to the main screen; the user taps the drawer header. */
    SetupActivity openSetupFromDrawerHeader() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        login.findViewById(R.id.navigationButtonLogin).performClick();
        signIn(login);
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        idle();
        main.findViewById(R.id.header_container).performClick();
        return (SetupActivity) Robolectric.buildActivity(SetupActivity.class, next(main)).setup().get();
    }

    /** What the user does on the sign-in page that the toolkit's web view shows. */
    private void signIn(Activity login) throws Exception {
        Intent started = null;
        for (int i = 0; i < 1200 && (started == null || !started.getComponent().getClassName()
                .equals(AuthorizationCodeIntermediateActivity.class.getName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the sign-in does not start", started);
        Activity intermediate = Robolectric.buildActivity(AuthorizationCodeIntermediateActivity.class, started).setup().get();
        Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        WebviewAuthorizationCodeActivity web = (WebviewAuthorizationCodeActivity) Robolectric.buildActivity(
                Class.forName(collect.getComponent().getClassName()).asSubclass(Activity.class), collect).setup().get();
        Uri page = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
        HttpURLConnection signIn = post(page.buildUpon().clearQuery().build().toString(),
                "client_id=" + page.getQueryParameter("client_id")
                + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                + "&username=" + URLEncoder.encode(USER, "UTF-8") + "&password=secret");
        String redirect = signIn.getHeaderField("Location");
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, redirect, null);
        client.onPageFinished(web.webView, redirect);
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /**
     * Runs the wizard until it shows an error or is done, the user tapping the button of each step that waits for
     * him; answers the step that shows the error, or null when the wizard is done.
     */
    MBFASetupStepView runWizard(SetupActivity setup) throws Exception {
        VehicleSetupFragment fragment = (VehicleSetupFragment) setup.getFragmentManager().findFragmentByTag("SETUP_FRAGMENT");
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (fragment.successContainer.getVisibility() == View.VISIBLE) {
                return null;
            }
            for (int i = 0; i < 7; i++) {
                MBFASetupStepView step = step(setup, i);
                if (step.getState() == WizardViewState.ERROR) {
                    return step;
                }
                View button = step.findViewById(R.id.button);
                if (step.getState() == WizardViewState.ACTIVE && button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                }
            }
        }
        throw new AssertionError("the wizard neither ends nor fails");
    }

    static MBFASetupStepView step(SetupActivity setup, int index) {
        View view = setup.getFragmentManager().findFragmentByTag("SETUP_FRAGMENT").getView();
        return (MBFASetupStepView) ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(index);
    }

    static String text(MBFASetupStepView step) {
        return ((TextView) step.findViewById(R.id.text)).getText().toString();
    }

    Intent next(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(activity.getClass().getSimpleName() + " starts no activity", next);
        return next;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HttpURLConnection post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertTrue(url, connection.getResponseCode() < 400);
        return connection;
    }
}
