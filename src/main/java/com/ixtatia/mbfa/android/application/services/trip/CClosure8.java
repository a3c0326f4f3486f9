package com.ixtatia.mbfa.android.application.services.trip;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;

import rx.b_2;
import rx.h;

final class CClosure8 implements b_2 {
    final TripServiceImpl tripService;

    CClosure8(TripServiceImpl tripService) {
        this.tripService = tripService;
    }

    @Override
    public void call(Object subscriberObject) {
        h subscriber = (h) subscriberObject;
        if (!tripService.isMigrationNeeded()) {
            subscriber.a();
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) tripService.context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        DLResponse dlResponse = LogbookService2.getResponse(deviceId);
        new StringBuilder().append("migrateDatabase# Response=").append(dlResponse).append(" for deviceId=").append(deviceId);
        if (dlResponse == DLResponse.SUCCESS || dlResponse == DLResponse.DATABASE_MIGRATION_ALREADY_EXECUTED) {
            subscriber.a();
        } else {
            subscriber.a(new IllegalArgumentException("dlResponse is not success!"));
        }
    }
}
