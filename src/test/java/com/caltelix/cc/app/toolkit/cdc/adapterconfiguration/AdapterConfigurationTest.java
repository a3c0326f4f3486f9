/*
 * Exercises AdapterConfigurationComponent's download and install of an adapter configuration.
 * Setup starts the local server, takes a fresh component from Toolkit.registry(), sets its
 * database password and starts it. connectAdapter writes the vehicles file the whisper runtime
 * reads and starts HwDevice with a key provider that fetches the session master key over HTTP. The
 * progress monitor keeps the last reported step as a percentage in the shared percent field, which
 * the tests read after each call. The tests cover a full download then install, an install with
 * the device stopped, and the refused cases.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.caltelix.cc.aftermarket.app.android.framework.whisper.WhisperAPI;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal.HwDevice;
import com.caltelix.cc.app.toolkit.Toolkit;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyInstalledException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoConfigurationDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoNetworkException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

// Adapter configuration through the toolkit: AdapterConfigurationComponent from the component registry, configured
// as the app configures it, downloading from the ACS stand-in and writing to the stand-in adapter device.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterConfigurationTest {

    private AdapterConfigurationComponent adapter;
    /**
     * Only the most recent progress call is kept. Integer division truncates, so step 3 of 4 gives
     * 75 and step 1 of 3 gives 33; maxSteps of 0 would throw ArithmeticException.
     */
    private int percent;
    private final AdapterConfigurationProgressMonitor progress = new AdapterConfigurationProgressMonitor() {
        @Override
        public void progressPerformed(int currentStep, int maxSteps) {
            percent = currentStep * 100 / maxSteps;
        }
    };

    @Before
    public void startAdapterConfiguration() throws Exception {
        StandInServer.start();
        adapter = Toolkit.registry().getComponent(AdapterConfigurationComponent.class);
        ComponentConfiguration configuration = (ComponentConfiguration) adapter.getConfiguration();
        // The password must be in the configuration before start; it is passed as a char array.
        configuration.setDatabasePassword("secret".toCharArray());
        adapter.configure(configuration);
        adapter.start();
    }

    /**
     * Only thingID, the VIN, differs between tests; the product, group and device IDs stay fixed.
     */
    private static AdapterConfigurationDeviceDescriptor device(String vin) {
        AdapterConfigurationDeviceDescriptor device = new AdapterConfigurationDeviceDescriptor();
        device.setProductID("MBFA");
        device.setGroupID("tenant");
        device.setDeviceID("00000000-0000-0000-0000-000000000000");
        device.setThingID(vin);
        return device;
    }

    /** The adapter in range, plugged into the vehicle and connected, as the diagnosis framework connects it. */
    private static void connectAdapter(String vin) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File runtime = new File(app.getFilesDir(), "whisper_runtime_area");
        runtime.mkdirs();
        // One line pairs adapter MB-4711 with the given VIN, in the same space-separated layout
        // the diagnosis tests use when plugging in.
        FileUtils.writeStringToFile(new File(runtime, "vehicles"), "MB-4711 4711 " + vin + " 12345 12.6\n", "UTF-8");
        WhisperAPI.initWhisperDirectories(runtime.getAbsolutePath(), app.getCacheDir().getAbsolutePath());
        // the session master key comes from the backend, as the framework's provider loads it
        assertEquals(Reason.R_STARTED, HwDevice.INSTANCE.start("MB-4711", new ISessionMasterKeyProvider() {
            @Override
            public String loadSessionMasterKey(String adapter, String passKey) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://127.0.0.1:8089/carla/tenants/mbfa/obdAdapters/"
                            + adapter + "/smk").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(("{\"passKey\":\"" + passKey + "\"}").getBytes("UTF-8"));
                    return new JSONObject(IOUtils.toString(connection.getInputStream(), "UTF-8")).getString("smk");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }));
    }

    @Test
    public void downloadsTheConfigurationAndAppliesItToTheAdapter() throws Exception {
        AdapterConfigurationDeviceDescriptor device = device("WDD2221821A123456");
        connectAdapter(device.getThingID());

        // After the download, progress must have reached 100 and the cache directory must hold
        // exactly one file naming this VIN as its thingID. This relies on Robolectric giving each
        // test a new, empty cache directory.
        adapter.downloadConfiguration(device, progress);
        assertEquals(100, percent);
        File[] downloaded = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
        assertEquals(1, downloaded.length);
        assertTrue(FileUtils.readFileToString(downloaded[0], "UTF-8").contains("thingID=WDD2221821A123456"));

        // Reset so that reaching 100 again shows the install reported its own progress.
        percent = 0;
        adapter.configureNewConfiguration(device, progress);
        assertEquals(100, percent);
        // The install deletes the downloaded file it applied.
        assertFalse("the installed file is removed", downloaded[0].exists());
        try {
            // A second install for the same device is refused as already installed.
            adapter.configureNewConfiguration(device, progress);
            fail();
        } catch (ConfigurationAlreadyInstalledException installed) {
        }
    }

    @Test
    public void anAdapterThatIsNotConnectedIsNotConfigured() throws Exception {
        AdapterConfigurationDeviceDescriptor device = device("WDD2221821A222222");
        // HwDevice.INSTANCE is a singleton that keeps its state across tests, so it is stopped
        // explicitly to be sure no adapter is connected.
        HwDevice.INSTANCE.stop();
        // Downloading does not need the device; only the install fails, with error code 1.
        adapter.downloadConfiguration(device, progress);
        try {
            adapter.configureNewConfiguration(device, progress);
            fail();
        } catch (VehicleInterfaceException expected) {
            assertEquals(1, expected.getErrorCode());
        }
    }

    @Test
    public void refusesInvalidVinsOfflineDevicesRepeatedDownloadsAndInstallsWithoutDownload() throws Exception {
        try {
            // A thing ID that is not a VIN is rejected before anything is downloaded.
            adapter.downloadConfiguration(device("NOT-A-VIN"), progress);
            fail();
        } catch (InvalidThingIdException expected) {
        }

        AdapterConfigurationDeviceDescriptor device = device("WDD2221821A654321");
        try {
            // Installing before any download for this device is refused.
            adapter.configureNewConfiguration(device, progress);
            fail();
        } catch (NoConfigurationDownloadedException expected) {
        }
        adapter.downloadConfiguration(device, progress);
        try {
            // Downloading again for a device whose download is still pending is refused.
            adapter.downloadConfiguration(device, progress);
            fail();
        } catch (ConfigurationAlreadyDownloadedException expected) {
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the component counts as offline. A different VIN is used so the
        // failure comes from the network check and not from the earlier download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            adapter.downloadConfiguration(device("WDD2221821A111111"), progress);
            fail();
        } catch (NoNetworkException expected) {
        }
    }
}
