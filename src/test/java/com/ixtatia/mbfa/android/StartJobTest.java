package com.ixtatia.mbfa.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.carlocator.CarlocatorFallbackActivity;
import com.ixtatia.mbfa.android.ui.firststart.MonitoringActivity;
import com.ixtatia.mbfa.android.ui.firststart.PermissionsActivity;
import com.ixtatia.mbfa.android.ui.firststart.TermsOfUseActivity;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountrySelectionActivity;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;
import com.ixtatia.mbfa.android.ui.refuel.RefuelFallbackActivity;
import com.ixtatia.mbfa.android.ui.trip.TripFallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import roboguice.RoboGuice;
import standin.StandInServer;
import testsupport.AppDriver;

/** The start and the shell, from the launcher activity under the manifest's MBFAApplication. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstStartLeadsThroughTermsPermissionsMonitoringAndCountryToTheLoginAndSkipToTheMainScreen() throws Exception {
        Activity terms = AppDriver.launch();
        assertEquals(TermsOfUseActivity.class, terms.getClass());
        Activity permissions = AppDriver.click(terms, R.id.btnAccept);
        assertEquals(PermissionsActivity.class, permissions.getClass());
        Activity monitoring = AppDriver.click(permissions, R.id.next);
        assertEquals(MonitoringActivity.class, monitoring.getClass());
        Activity country = AppDriver.click(monitoring, R.id.btnEnable);
        assertEquals(CountrySelectionActivity.class, country.getClass());
        // Next stays disabled until a country is chosen.
        assertFalse(country.findViewById(R.id.btnCountryNext).isEnabled());
        AppDriver.chooseCountry(country, country.getString(R.string.settingsCountryAT));
        Activity login = AppDriver.click(country, R.id.btnCountryNext);
        assertEquals(LoginActivity.class, login.getClass());

        // Skip: the main screen of a user who is not logged in, whose drawer offers the feature tours and the login
        MainActivity main = (MainActivity) AppDriver.click(login, R.id.loginButtonSkip);
        // Without a login the feature items open their fallback activities.
        AppDriver.openDrawerItem(main, R.string.navigationTitleParking);
        // getNextStartedActivity takes the intent off the queue, so each check sees only what the
        // item just opened started.
        assertEquals(CarlocatorFallbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppDriver.openDrawerItem(main, R.string.navigationTitleRefuel);
        assertEquals(RefuelFallbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppDriver.openDrawerItem(main, R.string.navigationTitleTrips);
        assertEquals(TripFallbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppDriver.openDrawerItem(main, R.string.navigationTitleLogin);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the terms are confirmed: the next start asks for the login again
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void refusingTheTermsClosesTheAppAndTheNextStartAsksAgain() throws Exception {
        Activity terms = AppDriver.launch();
        terms.findViewById(R.id.btnDeny).performClick();
        // Confirming the dialog is what closes the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(terms.isFinishing());
        // A refusal is not stored, so the terms come again.
        assertEquals(TermsOfUseActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void onARootedDeviceTheSplashOnlyWarnsAndClosesTheApp() {
        // Set before the splash is built, as the splash runs the root check first.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the check's warning dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(android.R.id.text1)).getText().toString()
                .startsWith(splash.getString(R.string.splashScreenTextDeviceRooted_Android)));
        warning.findViewById(R.id.btnOk).performClick();
        assertTrue(splash.isFinishing());
        // After the warning nothing else is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginThroughTheSignInSyncsTheUsersVehiclesLeadsToTheMainScreenAndTheNextStartStraightThere() throws Exception {
        // the user activated a vehicle on another device before
        StandInServer.start();
        // Activation is recorded on the server for this user before sign-in, so the sync after the
        // login finds the vehicle.
        DiagnosisCycleRun.activate("erika", "WDD2040081A777777", "adapter-7");
        MainActivity main = AppDriver.signIn("erika");
        List<VehicleVO> vehicles = RoboGuice.getInjector(main.getApplication()).getInstance(VehicleService.class).getAllVehicles();
        assertEquals(1, vehicles.size());
        assertEquals("WDD2040081A777777", vehicles.get(0).vin);
        // Once logged in, the next start goes straight to the main screen.
        assertEquals(MainActivity.class, AppDriver.launch().getClass());
    }
}
