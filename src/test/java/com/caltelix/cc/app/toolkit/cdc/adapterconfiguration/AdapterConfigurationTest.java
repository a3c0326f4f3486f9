package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.caltelix.cc.app.toolkit.Toolkit;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoConfigurationDownloadedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoNetworkException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ComponentConfiguration;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StandInServer;

// Adapter configuration through the toolkit: AdapterConfigurationComponent from the component registry, configured
// as the app configures it, downloading from the ACS stand-in.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterConfigurationTest {

    private AdapterConfigurationComponent adapter;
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
        configuration.setDatabasePassword("secret".toCharArray());
        adapter.configure(configuration);
        adapter.start();
    }

    private static AdapterConfigurationDeviceDescriptor device(String vin) {
        AdapterConfigurationDeviceDescriptor device = new AdapterConfigurationDeviceDescriptor();
        device.setProductID("MBFA");
        device.setGroupID("tenant");
        device.setDeviceID("00000000-0000-0000-0000-000000000000");
        device.setThingID(vin);
        return device;
    }

    @Test
    public void downloadsTheConfigurationOfTheAdapter() throws Exception {
        adapter.downloadConfiguration(device("WDD2221821A123456"), progress);

        assertEquals(100, percent);
        File[] downloaded = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
        assertEquals(1, downloaded.length);
        assertTrue(FileUtils.readFileToString(downloaded[0], "UTF-8").contains("thingID=WDD2221821A123456"));
        // applying it to the adapter (configureNewConfiguration) goes through the native tsivehicleinterface
        // library, whose stand-in comes with the framework issue (#5)
    }

    @Test
    public void refusesInvalidVinsOfflineDevicesRepeatedDownloadsAndInstallsWithoutDownload() throws Exception {
        try {
            adapter.downloadConfiguration(device("NOT-A-VIN"), progress);
            fail();
        } catch (InvalidThingIdException expected) {
        }

        AdapterConfigurationDeviceDescriptor device = device("WDD2221821A654321");
        try {
            adapter.configureNewConfiguration(device, progress);
            fail();
        } catch (NoConfigurationDownloadedException expected) {
        }
        adapter.downloadConfiguration(device, progress);
        try {
            adapter.downloadConfiguration(device, progress);
            fail();
        } catch (ConfigurationAlreadyDownloadedException expected) {
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            adapter.downloadConfiguration(device("WDD2221821A111111"), progress);
            fail();
        } catch (NoNetworkException expected) {
        }
    }
}
