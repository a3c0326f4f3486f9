package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;

import org.junit.Test;

import standin.DealerLocator;
import testsupport.AppDriver;

/**
 * Add vehicle for a vehicle that the user set up before: the Daimler API knows its preferred dealer, whom the
 * dealer step shows by the name from the dealer page; the activation finds the vehicle in the garage and goes on.
 */
public class SetupWizardPreferredDealerTest extends SetupWizardRun {

    private static final String VIN = "WDD2050041F135790";

    @Test
    public void theDealerStepShowsThePreferredDealer() throws Exception {
        adapterInVehicle("MB-4714", "4714", VIN);
        // the dealer is made under id GS0815, the id set as the vehicle's preferred dealer below
        DealerLocator.dealer("GS0815", "DE", "Autohaus Neckar", "Hauptstrasse 1", "70173", "Stuttgart", "+49 711 1234",
                "service@neckar.example", "https://neckar.example", 48.7758, 9.1829);
        SetupActivity setup = openSetupFromDrawerHeader();
        // the vehicle is activated and its dealer set before the wizard runs, so the activation
        // finds the vehicle in the garage
        SignIn.activate(VIN, "MB-4714");
        AppDriver.preferredDealer(USER, VIN, "GS0815");

        MBFASetupStepView failed = runWizard(setup);

        assertNull(failed == null ? null : text(failed), failed);
        // the dealer step names the dealer by the name given to the dealer page
        assertEquals(app.getString(R.string.setupStepSelectDealerResultText, "Autohaus Neckar"), text(step(setup, 4)));
    }
}
