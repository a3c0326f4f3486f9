package com.ixtatia.mbfa.android.application.handler.migration;

import android.app.Activity;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.diagnosis.VehicleDataService;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.inject.Inject;

import rx.a_2;
import rx.b_2;
import rx.e.h;

/**
 * Handles Database migration for Android 6.0
 */
public class Android6MigrationHandler implements MigrationHandler {

    final AppSettings settings;
    private final TripService databaseService;
    final VehicleDataService vehicleDataService;

    @Inject
    public Android6MigrationHandler(final AppSettings settings, final TripService databaseService,
            final VehicleDataService vehicleDataService) {
        this.settings = settings;
        this.databaseService = databaseService;
        this.vehicleDataService = vehicleDataService;
    }

    @Override
    public final boolean needsMigration() {
        // check if migration for android 6 was already done
        final boolean isDone = settings.getFlag(R.string.prefkeyAndroid6MigrationDone, false);
        return !isDone && databaseService.isMigrationNeeded(); // if migration was not done yet we
        // check if needed
    }

    @Override
    public final void runMigration(final Activity activity) {
        final CustomDialog dialog = new CustomDialog(activity)
                .configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.commonWait).show();

        // migrate the database, then initialize the vehicle data service
        final a_2 observable = a_2
                .a(databaseService.migrateDatabase(),
                        a_2.a(new b_2() {
                            @Override
                            public void call(Object o) {
                                rx.h subscriber = (rx.h) o;
                                vehicleDataService.initialize(activity);
                                subscriber.a();
                            }
                        }).a(rx.a.b.a_2.a())
                                .b(h.a()));

        a_2.a(new rx.h() {
            @Override
            public void a(Object aVoid) {
            }

            @Override
            public void a() {
                dialog.configureWithTitleRes(CustomDialog.State.SUCCESS, R.string.logBookDatabaseMigrationSuccess).show();
                // make sure we don't run it again
                settings.setFlag(R.string.prefkeyAndroid6MigrationDone, true);
            }

            @Override
            public void a(Throwable e) {
                dialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.logBookDatabaseMigrationError).show();
                // migration has failed so we handle it like this was done
                settings.setFlag(R.string.prefkeyAndroid6MigrationDone, true);
            }
        }, observable);
    }
}
