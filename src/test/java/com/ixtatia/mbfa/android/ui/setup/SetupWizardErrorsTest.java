package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.ixtatia.mbfa.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The wizard's checks of the phone and the adapter show their error screens, and the user goes on from each once
 * he has mended it: Bluetooth off, no adapter to connect to, then a vehicle that is not supported.
 */
public class SetupWizardErrorsTest extends SetupWizardRun {

    @Test
    public void bluetoothOffNoAdapterAndAnUnsupportedVehicleShowTheirErrorScreens() throws Exception {
        // setUp switched Bluetooth on; it is off again before the wizard opens, so its first check
        // fails
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SetupActivity setup = openSetupFromDrawerHeader();

        MBFASetupStepView failed = runWizard(setup);
        assertEquals(app.getString(R.string.errorSetupCmdEnableBtNotActiveText), text(failed));
        // the user switches Bluetooth on from the error screen's button and comes back
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the error screen's button asks the system to enable Bluetooth; with no system dialog
        // here, the test hands back the answer itself
        failed.findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult enable = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(setup).receiveResult(enable.intent, Activity.RESULT_OK, null);

        // no adapter is paired yet, so the second run stops at the connection check
        failed = runWizard(setup);
        assertEquals(app.getString(R.string.setupCmdObdConnectionError), text(failed));
        // the adapter is paired now, in a vehicle that is no Mercedes-Benz; the user retries
        adapterInVehicle("MB-4712", "4712", "VF1AB000123456789");
        failed.findViewById(R.id.button).performClick();

        failed = runWizard(setup);
        assertEquals(app.getString(R.string.errorSetupCmdReadVinVehicleNotSupportedText), text(failed));
    }
}
