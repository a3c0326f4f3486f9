/*
 * Runs a one-time database migration behind a progress dialog and records in app settings that it
 * has run. needsMigration consults the stored done flag first and only then asks the trip service.
 * runMigration chains the trip service's database migration with initialization of the diagnosis
 * service, then switches the dialog to success or error. Either outcome sets the done flag, so
 * after one attempt needsMigration returns false.
 */
package com.ixtatia.mbfa.android.application.handler.migration;

import android.app.Activity;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.inject.Inject;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.schedulers.Schedulers;

/**
 * Handles Database migration for Android 6.0
 */
public class Android6MigrationHandler implements MigrationHandler {

    final AppSettings settings;
    private final TripService databaseService;
    final DiagnosisService vehicleDataService;

    @Inject
    public Android6MigrationHandler(final AppSettings settings, final TripService databaseService,
            final DiagnosisService vehicleDataService) {
        this.settings = settings;
        this.databaseService = databaseService;
        this.vehicleDataService = vehicleDataService;
    }

    @Override
    public final boolean needsMigration() {
        // check if migration for android 6 was already done
        final boolean isDone = settings.toggleFlag(R.string.prefkeyAndroid6MigrationDone, false);
        // Short-circuit: once the flag reads true, isMigrationNeeded is not called at all, and the
        // result is false whatever the database state.
        return !isDone && databaseService.isMigrationNeeded(); // if migration was not done yet we
        // check if needed
    }

    @Override
    public final void runMigration(final Activity activity) {
        // The dialog is shown before subscribing, and the subscriber below reconfigures this same
        // instance rather than opening a new one.
        final CustomDialog dialog = new CustomDialog(activity)
                .configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.commonWait).show();

        // migrate the database, then initialize the vehicle data service
        final Observable observable = Observable
                .concat(databaseService.migrateDatabase(),
                        Observable.create(new OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                rx.Subscriber subscriber = (rx.Subscriber) o;
                                vehicleDataService.initialize(activity);
                                subscriber.onCompleted();
                            }
                        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io()));

        // The emitted values are ignored; only completion or error matters.
        observable.subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object aVoid) {
            }

            @Override
            public void onCompleted() {
                dialog.configureWithTitleRes(CustomDialog.State.SUCCESS, R.string.logBookDatabaseMigrationSuccess).show();
                // make sure we don't run it again
                settings.setFlag(R.string.prefkeyAndroid6MigrationDone, true);
            }

            @Override
            public void onError(Throwable e) {
                dialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.logBookDatabaseMigrationError).show();
                // migration has failed so we handle it like this was done
                settings.setFlag(R.string.prefkeyAndroid6MigrationDone, true);
            }
        });
    }
}
