package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SyncResult;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.app.toolkit.Toolkit;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.SecureCredentialStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.RefreshTokenCredentials;
import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import roboguice.RoboGuice;
import standin.StandInServer;
import testsupport.AppDriver;

/**
 * The vehicle sync: SyncAdapter → VehicleSyncHandler → fetchVehicles from the stand-in backend → VehicleService; its
 * error answers: a sign-in that ended (invalid_grant), a vehicle unknown to the backend (404), a server error (503),
 * no user.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    /**
     * authenticate blocks until the sign-in completes, so it runs here while the test thread
     * completes the sign-in.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private MBFAApplication app;
    private Injector injector;

    @Before
    public void startApp() throws Exception {
        // The backend that the app's envBaseServerUrl reaches.
        StandInServer.start();
        app = (MBFAApplication) RuntimeEnvironment.getApplication();
        injector = RoboGuice.getInjector(app);
        // the toolkit's registry is static: a new one for this test's application, as the app's start makes it
        Toolkit.registry();
    }

    @After
    public void stopBackground() {
        // Interrupts a sign-in that is still waiting, so it does not run on into the next test.
        background.shutdownNow();
        // the app ends with the test: the (static) event bus hands the next tests' sign-in events to their own app only
        EventBus.getDefault().unregister(app);
    }

    /** The user signs in through the app's UserService (the toolkit's sign-in web view). */
    private UserService signIn(String user) throws Exception {
        final UserService users = injector.getInstance(UserService.class);
        Future<?> login = background.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return users.authenticate();
            }
        });
        // Completes the sign-in that authenticate is waiting for on the background thread.
        SignIn.asUser(user);
        // If the sign-in has not ended within 20 seconds, a TimeoutException fails the test.
        login.get(20, TimeUnit.SECONDS);
        return users;
    }

    @Test
    public void syncStoresTheVehiclesOfTheUsersGarageEachWithItsDefaultReminders() throws Exception {
        // The nanoTime suffix gives every run a new user on the shared server, so no garage from
        // an earlier test shows up.
        signIn("erika" + System.nanoTime());
        SignIn.activate("WDD2040081A654321", "adapter-1");

        SyncResult result = AppDriver.sync();

        assertEquals(0, result.stats.numIoExceptions);
        List<VehicleVO> vehicles = injector.getInstance(VehicleService.class).getAllVehicles();
        assertEquals(1, vehicles.size());
        assertEquals("WDD2040081A654321", vehicles.get(0).vin);
        assertEquals("adapter-1", vehicles.get(0).obdAdapterId);
        List<ReminderVO> reminders = injector.getInstance(ReminderService.class).getSortedReminders();
        // Each vehicle gets 5 default reminders.
        assertEquals(5, reminders.size());
    }

    @Test
    public void signInEndedElsewhereLogsTheUserOutAndNotifiesHim() throws Exception {
        String user = "lena" + System.nanoTime();
        UserService users = signIn(user);
        // the refresh token that the app keeps is spent on another device: the sign-in server no longer knows it
        String kept = ((RefreshTokenCredentials) SecureCredentialStore.getInstance().retrieve("default")).getTokenValue();
        HttpURLConnection spend = (HttpURLConnection) new URL(app.getString(R.string.envBaseServerUrl) + "/oauth2/token").openConnection();
        spend.setRequestMethod("POST");
        spend.setDoOutput(true);
        // The token call authenticates the client with HTTP Basic credentials.
        spend.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbfa-android:mbfa-secret".getBytes("UTF-8")));
        OutputStream out = spend.getOutputStream();
        out.write(("grant_type=refresh_token&refresh_token=" + kept).getBytes("UTF-8"));
        out.close();
        // 200: the refresh went through, so the token the app kept is now spent.
        assertEquals(200, spend.getResponseCode());
        // the app's process is started anew for the periodic sync: its toolkit has the refresh token, no access token
        Toolkit.registry();

        SyncResult result = AppDriver.sync();

        // the token refresh got invalid_grant: the sync failed, the user is logged out and told so
        assertEquals(1, result.stats.numIoExceptions);
        assertFalse(users.isLoggedIn());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The logout notice is the only notification posted.
        assertEquals(app.getString(R.string.loggedOutAuthExpired), String.valueOf(shadowOf(notifications)
                .getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the user starts the app (the sign-in pages opened before are gone) and signs in again: the notice goes
        shadowOf(app).clearNextStartedActivities();
        // Signing in again removes the notice.
        AppDriver.signIn(user);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void vehicleTakenOutOfTheGarageElsewhereIsSyncedAwayOnItsUnknownVinAnswer() throws Exception {
        UserService users = signIn("jan" + System.nanoTime());
        SignIn.activate("WDD2040081A654322", "adapter-2");
        // The vehicle must first be stored before there is anything for the sync to remove.
        AppDriver.sync();
        // another device takes the vehicle out of the user's garage
        HttpURLConnection remove = (HttpURLConnection) new URL(app.getString(R.string.envBaseServerUrl) + "/carla/registeredUsers/"
                + users.getCurrentUser().id + "/vehicles/WDD2040081A654322").openConnection();
        remove.setRequestMethod("DELETE");
        assertEquals(200, remove.getResponseCode());
        // Sync requests counted for the app's sync account and authority.
        ShadowContentResolver.Status requests = ShadowContentResolver.getStatus(SyncAdapter.createSyncAccount(app),
                app.getString(R.string.syncContentAuthority));
        // Reset so that only the request caused by the 404 is counted.
        requests.syncRequests = 0;

        // the app asks for the vehicle's status: 404, unknown VIN, and VehicleSyncHandler requests a sync
        final DiagnosisService diagnosis = injector.getInstance(DiagnosisService.class);
        try {
            background.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return diagnosis.fetchDiagnosisData("WDD2040081A654322");
                }
            }).get(20, TimeUnit.SECONDS);
            fail("no error");
        } catch (ExecutionException e) {
            // The Future wraps the backend's BackendCommException in an ExecutionException.
            assertEquals(Integer.valueOf(404), ((BackendCommException) e.getCause()).httpStatusCode);
        }
        // Exactly one sync request follows the unknown VIN answer.
        assertEquals(1, requests.syncRequests);
        AppDriver.sync();

        assertTrue(injector.getInstance(VehicleService.class).getAllVehicles().isEmpty());
    }

    @Test
    public void serverErrorLeavesTheUserSignedInAndTheVehiclesAsTheyWere() throws Exception {
        UserService users = signIn("nina" + System.nanoTime());
        SignIn.activate("WDD2040081A654323", "adapter-3");
        AppDriver.sync();
        // While this property is set, the server fails requests under /carla.
        System.setProperty("standin.unavailable", "/carla");
        SyncResult result;
        try {
            result = AppDriver.sync();
        } finally {
            // Cleared in finally, so later tests get a working server even if the sync throws.
            System.clearProperty("standin.unavailable");
        }

        assertEquals(1, result.stats.numIoExceptions);
        assertTrue(users.isLoggedIn());
        // The vehicle from the first sync is kept.
        assertEquals(1, injector.getInstance(VehicleService.class).getAllVehicles().size());
    }

    @Test
    public void withNoUserSignedInTheSyncCountsAnAuthenticationError() throws Exception {
        SyncResult result = AppDriver.sync();

        // With no user, the error is counted as an authentication error, not an I/O error.
        assertEquals(1, result.stats.numAuthExceptions);
    }
}
