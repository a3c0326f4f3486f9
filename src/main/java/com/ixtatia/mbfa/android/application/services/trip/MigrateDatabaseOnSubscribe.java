/*
 * Runs the logbook database migration on subscription and signals only completion or an error,
 * never a value.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class MigrateDatabaseOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;

    MigrateDatabaseOnSubscribe(TripServiceImpl tripService) {
        this.tripService = tripService;
    }

    @Override
    public void call(Object subscriberObject) {
        Subscriber subscriber = (Subscriber) subscriberObject;
        // When isMigrationNeeded is false, the observable completes at once without touching the
        // telephony service.
        if (!tripService.isMigrationNeeded()) {
            subscriber.onCompleted();
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) tripService.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is the input passed to LogbookService2.getResponse.
        String deviceId = telephonyManager.getDeviceId();
        DLResponse dlResponse = LogbookService2.getResponse(deviceId);
        new StringBuilder().append("migrateDatabase# Response=").append(dlResponse).append(" for deviceId=").append(deviceId);
        // Both SUCCESS and DATABASE_MIGRATION_ALREADY_EXECUTED count as done, so a repeated
        // migration completes normally. Any other response ends in IllegalArgumentException.
        if (dlResponse == DLResponse.SUCCESS || dlResponse == DLResponse.DATABASE_MIGRATION_ALREADY_EXECUTED) {
            subscriber.onCompleted();
        } else {
            subscriber.onError(new IllegalArgumentException("dlResponse is not success!"));
        }
    }
}
