package com.ixtatia.mbfa.android.application.services.trip;

import java.io.File;
import java.util.List;

import rx.b_2;
import rx.h;

final class CClosure9 implements b_2 {
    final TripServiceImpl tripService;
    final String vin;

    CClosure9(TripServiceImpl tripService, String vin) {
        this.tripService = tripService;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        h subscriber = (h) subscriberObject;
        List<File> reportFiles = tripService.exportOnMainThread(this.vin);
        if (reportFiles == null) {
            subscriber.a(new Exception("exportOnMainThread# onError after persisting export data."));
            return;
        }
        subscriber.a(reportFiles);
        subscriber.a();
    }
}
