package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertEquals;

import com.ixtatia.mbfa.android.R;

import org.junit.Test;

/** The vehicle backend refuses the vehicle's identification number: the services check shows its error. */
public class SetupWizardBackendErrorTest extends SetupWizardRun {

    @Test
    public void backendErrorOfTheServicesCheckShowsItsScreen() throws Exception {
        // a VIN with an O, which no VIN has: the Daimler API answers 400 with code 4
        adapterInVehicle("MB-4713", "4713", "WDD2050041F12345O");

        MBFASetupStepView failed = runWizard(openSetupFromDrawerHeader());

        // the services check shows the string for an invalid identification number
        assertEquals(app.getString(R.string.setupStepDaimlerCommonErrorInvalidVin), text(failed));
    }
}
