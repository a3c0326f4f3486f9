package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Runs the cyclic diagnosis as the app starts it: the framework is initialized, the workflow scheduled; the
 * diagnosis service that the alarm broadcast starts runs a cycle against the stand-in adapter device and the
 * stand-in backend. The framework keeps its state in statics: one scenario per test class (one JVM each).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DiagnosisCycleRun {

    static final String BACKEND = "https://127.0.0.1:" + System.getProperty("standin.port", "8089") + "/carla";

    Application app;
    /**
     * The error handler adds one "STEP_NAME errorCode" entry per failing step, in the order the
     * steps fail.
     */
    final List<String> errors = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Without this grant, the framework's Bluetooth calls are refused on API levels that
        // require BLUETOOTH_CONNECT.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The OBD adapter of the given name, paired with the phone. */
    public static void pairAdapter(String name) {
        // The address is fixed and the bonded set is replaced on each call, so only the adapter
        // paired last is visible.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** The vehicle behind the adapter, in the stand-in device's vehicles file. */
    public static void plugIntoVehicle(String line) throws IOException {
        // The device reads its vehicles file from this directory. AdapterConfigurationTest hands
        // the same path to WhisperAPI.initWhisperDirectories.
        File runtime = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whisper_runtime_area");
        runtime.mkdirs();
        // FileWriter truncates the file, so each call replaces the previous vehicle rather than
        // adding one.
        FileWriter vehicles = new FileWriter(new File(runtime, "vehicles"));
        vehicles.write(line + "\n");
        vehicles.close();
    }

    /** Starts the framework and the cyclic diagnosis as the app does, and runs the diagnosis service once. */
    DiagnosisManager scheduleAndRunCycle() throws Exception {
        // The framework lives in statics that outlast a test, so it is initialized only once per
        // JVM.
        if (!Framework.isInitialized2()) {
            Framework.initFramework(app);
        }
        Framework.prepareData(app);
        PropertyMap server = new ConnectionConfigBuilder().withAppApiUrl(BACKEND).withTenantId("mbfa")
                .withLoginName("driver").build();
        // Cycles are one minute apart (60000 ms), and the next one is posted as an exact alarm.
        PropertyMap config = new DiagnosisConfigBuilder(server).withProperty("mode", "silent")
                .withProperty("alarmMethod", "setExact").withUpdateDelayMillis(60000L).build();
        DiagnosisManager diagnosis = Framework.getInstance().getDiagnosisManager();
        diagnosis.getWorkflow().schedule(config, new WorkflowErrorHandler() {
            @Override
            public WorkflowControl handleError(WorkflowException error, WorkflowStep step) {
                errors.add(step.getName() + " " + error.errorCode);
                // A failed connect step cancels the workflow. Any other failing step is only
                // recorded, and the cycle goes on.
                return "BLUETOOTH_CONNECT_ACTION".equals(step.getName()) ? WorkflowControl.CANCEL : WorkflowControl.CONTINUE;
            }

            @Override
            public boolean accepts(WorkflowStep step) {
                return true;
            }

            @Override
            public void reset() {
            }
        });
        // The workflow starts its services through the main looper, so it must run before the
        // started intents are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // startedService drops every intent it passes over. This order therefore assumes the
        // foreground service was started before the diagnosis service.
        Intent foreground = startedService(ForegroundService.class);
        Intent start = startedService(DiagnosisService.class);
        runService(foreground, start);
        return diagnosis;
    }

    /** Runs the started diagnosis service once, as the system does: bound to the foreground service, until it stops itself. */
    public static void runService(Intent foreground, Intent start) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the diagnosis service binds to the foreground service to post its alarms there
        ForegroundService foregroundService = Robolectric.buildService(ForegroundService.class, foreground).create()
                .startCommand(0, 1).get();
        // The diagnosis service's bindService call then gets the binder of this foreground service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(foreground.getComponent(), foregroundService.onBind(foreground));
        DiagnosisService service = Robolectric.buildService(DiagnosisService.class, start).create().startCommand(0, 1).get();
        // the service runs the cycle on its worker thread and stops itself when it is done
        for (long end = System.currentTimeMillis() + 20000; !shadowOf(service).isStoppedBySelf()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        // This lets work that the cycle posted to the main thread, such as the next alarm, run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Intents are consumed from the started-service queue, and non-matching ones are discarded. If
     * none matches, this throws AssertionError.
     */
    private Intent startedService(Class<?> serviceClass) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (serviceClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(serviceClass.getSimpleName() + " not started");
    }

    /**
     * The user activates the vehicle with its adapter in the setup wizard (the MBFA API's confirmActivation, with
     * the access token that the sign-in server gives the user): it is in the user's garage from then on.
     */
    public static void activate(String user, String vin, String adapter) throws Exception {
        String base = BACKEND.substring(0, BACKEND.lastIndexOf('/'));
        // Redirects are not followed, so the Location header holds the redirect carrying the code.
        // Everything up to and including "code=" is cut off.
        HttpURLConnection authorize = send(base + "/oauth2/authorize", "client_id=mbfa&redirect_uri=mbfa%3A%2F%2Fin&username=" + user, null);
        String code = authorize.getHeaderField("Location").replaceFirst(".*code=", "");
        // The code exchange authenticates the client with HTTP Basic credentials.
        HttpURLConnection token = send(base + "/oauth2/token", "grant_type=authorization_code&redirect_uri=mbfa%3A%2F%2Fin&code=" + code,
                "Basic " + Base64.getEncoder().encodeToString("mbfa:mbfa-secret".getBytes("UTF-8")));
        String accessToken = new JSONObject(IOUtils.toString(token.getInputStream(), "UTF-8")).getString("access_token");
        // The VIN and adapter ID go into the query unencoded, and the request is a GET.
        HttpURLConnection activation = (HttpURLConnection) new URL(base + "/mbfa/initiation/confirmActivation?vin=" + vin
                + "&adapterID=" + adapter).openConnection();
        activation.setRequestProperty("Authorization", "Bearer " + accessToken);
        activation.setRequestProperty("X-CIAM-ID", user);
        // Reading the response code sends the request. Anything but 200 fails the calling test.
        assertEquals(200, activation.getResponseCode());
    }

    /**
     * send does not throw on error statuses. The response code is read only to complete the
     * request, and the caller reads headers or body afterwards.
     */
    private static HttpURLConnection send(String url, String form, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        return connection;
    }

    static void post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
    }
}
