package com.ixtatia.mbfa.android.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.os.Looper;

import com.caltelix.cc.app.toolkit.Toolkit;
import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import standin.StandInServer;
import testsupport.AppDriver;

/** Login: LoginActivity → LoginTask → AuthenticationHandler.login → sign-in → the vehicle sync it waits for → main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    private static final String VIN = "WDD2040081A777777";

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private MBFAApplication app;
    private Injector injector;

    @Before
    public void startApp() throws Exception {
        StandInServer.start();
        app = (MBFAApplication) RuntimeEnvironment.getApplication();
        injector = RoboGuice.getInjector(app);
        // the toolkit's registry is static: a new one for this test's application, as the app's start makes it
        Toolkit.registry();
    }

    @After
    public void stopBackground() {
        background.shutdownNow();
    }

    @Test
    public void loginSignsInSyncsTheUsersVehiclesAndOpensTheMainScreen() throws Exception {
        final String user = "jonas" + System.nanoTime();
        // the user activated a vehicle on another device before
        final UserService users = injector.getInstance(UserService.class);
        Future<?> earlier = background.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return users.authenticate();
            }
        });
        SignIn.asUser(user);
        earlier.get(20, TimeUnit.SECONDS);
        SignIn.activate(VIN, "adapter-7");
        users.logout();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.navigationButtonLogin).performClick();
        SignIn.asUser(user);
        // login waits for the vehicle sync that it requests: the system runs the sync adapter
        final Account account = SyncAdapter.createSyncAccount(app);
        final String authority = app.getString(R.string.syncContentAuthority);
        for (int i = 0; i < 400 && ShadowContentResolver.getStatus(account, authority).syncRequests == 0; i++) {
            Thread.sleep(50);
        }
        AppDriver.sync();
        Intent next = null;
        for (int i = 0; i < 400 && (next == null || !next.getComponent().getClassName()
                .equals(MainActivity.class.getName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(login).getNextStartedActivity();
        }

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(users.isLoggedIn());
        List<VehicleVO> vehicles = injector.getInstance(VehicleService.class).getAllVehicles();
        assertEquals(1, vehicles.size());
        assertEquals(VIN, vehicles.get(0).vin);
    }
}
