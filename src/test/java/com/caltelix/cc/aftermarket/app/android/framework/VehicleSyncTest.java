/*
 * Checks the user backend service's vehicle calls against the backend that DiagnosisCycleRun
 * serves: listing the user's vehicles, updating their master data, uploading and loading a vehicle
 * image, and reading adapter data. Each test gets the service through users() and a connection
 * config through config(). The first test shows that order matters: until activate() has put a VIN
 * and adapter into the user's garage, an update of that VIN fails as an unknown VIN.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.ixtatia.mbfa.android.R;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The vehicle sync as the app's DiagnosisService runs it through the framework's user backend service
 * (envBaseServerUrl + envCarlaServiceUrl): the user's vehicles are listed, their master data updated, their
 * image uploaded and loaded; a vehicle that is not in the user's garage is an unknown VIN. The adapter data that
 * the setup wizard checks.
 */
public class VehicleSyncTest extends DiagnosisCycleRun {

    private static final String VIN = "WDD2050041F777777";

    @Test
    public void activatedVehicleIsListedUpdatedAndItsImageLoaded() throws Exception {
        UserBackendService users = users();
        ConnectionConfig config = config("sync-driver");
        // ExtendedPersonName serves as the vehicle record: firstName holds the VIN and middleName
        // the plate text. The assertions below show that lastName comes back as the adapter id and
        // email as the image link.
        ExtendedPersonName vehicle = new ExtendedPersonName();
        vehicle.firstName = VIN;
        vehicle.middleName = "S-MB 123";

        // This user has had no activation yet, so the list starts empty.
        assertTrue(users.listUsers(config).isEmpty());
        // fail() only runs if updateUser returns normally; the expected path is the
        // BackendCommException with the unknown-VIN problem.
        try {
            users.updateUser(vehicle, config);
            fail("vehicle is in no garage yet");
        } catch (BackendCommException e) {
            assertEquals(BackendCommException.Problem.FW_CORE_BE_SRV_UNKNOWN_VIN, e.problem);
        }

        // After activation the VIN belongs to this user's garage, so the same update is now
        // accepted.
        activate("sync-driver", VIN, "MB-7777");
        users.updateUser(vehicle, config);
        // The returned link string is what listUsers later reports in email, and what loadResource
        // turns into a local file path.
        String link = users.uploadVehicleImage(VIN, new byte[] {1, 2, 3}, "image/png", config);

        List<ExtendedPersonName> vehicles = users.listUsers(config);
        assertEquals(1, vehicles.size());
        assertEquals(VIN, vehicles.get(0).firstName);
        // lastName is never set on the vehicle object; it carries the adapter id given to
        // activate.
        assertEquals("MB-7777", vehicles.get(0).lastName);
        assertEquals("S-MB 123", vehicles.get(0).middleName);
        assertEquals(link, vehicles.get(0).email);
        // loadResource's result is used as a file path, and the file must hold exactly the three
        // uploaded bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, FileUtils.readFileToByteArray(new File(users.loadResource(link, config))));
    }

    /** What the setup wizard's adapter check reads (CheckObdAdapterCommand). */
    @Test
    public void activatedAdapterIsInstalledInItsVehicleAndAnUnknownOneIsNotFound() throws Exception {
        UserBackendService users = users();
        ConnectionConfig config = config("setup-driver");
        activate("setup-driver", "WDD2050041F888888", "MB-8888");

        // Activation marks the adapter INSTALLED with the activated VIN as its vehicle.
        ObdAdapterData adapter = users.getObdAdapterData(config, "MB-8888");
        assertEquals("INSTALLED", adapter.getObdAdapterState());
        assertEquals("WDD2050041F888888", adapter.getActualVehicleVin());
        // MB-0000 was never activated, so the lookup must fail with the unknown-adapter problem.
        try {
            users.getObdAdapterData(config, "MB-0000");
            fail("unknown adapter");
        } catch (BackendCommException e) {
            assertEquals(BackendCommException.Problem.FW_CORE_BE_SRV_UNKNOWN_OBD_ADAPTER_TO_ID, e.problem);
        }
    }

    /**
     * Initialises the Framework only when it is not already initialised, so a second call in the
     * same run reuses the existing instance and its user backend service.
     */
    private UserBackendService users() throws Exception {
        if (!Framework.isInitialized2()) {
            Framework.initFramework(app);
        }
        return Framework.getInstance().getUserBackendService();
    }

    /** The server config as the app's DiagnosisService makes it. */
    private ConnectionConfig config(String user) {
        // The API URL is the two string resources joined with nothing in between, so any separator
        // must come from the resources themselves.
        return new ConnectionConfigBuilder()
                .withAppApiUrl(app.getString(R.string.envBaseServerUrl) + app.getString(R.string.envCarlaServiceUrl))
                .withTenantId(app.getString(R.string.envFrameworkTenantId)).withLoginName(user).build();
    }
}
