package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import static org.junit.Assert.assertEquals;

import android.content.SyncResult;
import android.os.Bundle;

import com.caltelix.cc.app.toolkit.Toolkit;
import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.SignIn;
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

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import standin.StandInServer;

/** The vehicle sync: SyncAdapter → VehicleSyncHandler → fetchVehicles from the stand-in backend → VehicleService. */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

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

    /** The sync adapter runs on a thread of its own, as the system runs it. */
    private SyncResult sync() throws Exception {
        final SyncResult result = new SyncResult();
        background.submit(new Callable<Object>() {
            @Override
            public Object call() {
                new SyncAdapter(app).onPerformSync(SyncAdapter.createSyncAccount(app), Bundle.EMPTY,
                        app.getString(R.string.syncContentAuthority), null, result);
                return null;
            }
        }).get(30, TimeUnit.SECONDS);
        return result;
    }

    @Test
    public void syncStoresTheVehiclesOfTheUsersGarageEachWithItsDefaultReminders() throws Exception {
        final UserService users = injector.getInstance(UserService.class);
        Future<?> login = background.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return users.authenticate();
            }
        });
        SignIn.asUser("erika" + System.nanoTime());
        login.get(20, TimeUnit.SECONDS);
        SignIn.activate("WDD2040081A654321", "adapter-1");

        SyncResult result = sync();

        assertEquals(0, result.stats.numIoExceptions);
        List<VehicleVO> vehicles = injector.getInstance(VehicleService.class).getAllVehicles();
        assertEquals(1, vehicles.size());
        assertEquals("WDD2040081A654321", vehicles.get(0).vin);
        assertEquals("adapter-1", vehicles.get(0).obdAdapterId);
        List<ReminderVO> reminders = injector.getInstance(ReminderService.class).getSortedReminders();
        assertEquals(5, reminders.size());
    }

    @Test
    public void withNoUserSignedInTheSyncCountsAnAuthenticationError() throws Exception {
        SyncResult result = sync();

        assertEquals(1, result.stats.numAuthExceptions);
    }
}
