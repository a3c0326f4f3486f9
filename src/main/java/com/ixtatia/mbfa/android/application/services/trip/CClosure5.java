package com.ixtatia.mbfa.android.application.services.trip;

import com.meldalio.connected.car.exception.DLResponse;

import java.util.ArrayList;
import java.util.List;

import rx.b_2;
import rx.h;

final class CClosure5 implements b_2 {
    final TripServiceImpl tripService;
    final List tripIds;
    final String vin;

    CClosure5(TripServiceImpl tripService, List tripIds, String vin) {
        this.tripService = tripService;
        this.tripIds = tripIds;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        h subscriber = (h) subscriberObject;
        List<String> success = new ArrayList();
        for (String tripId : (List<String>)tripIds) {
            DLResponse dlResponse = tripService.deleteTrip(vin, tripId);
            if (DLResponse.SUCCESS.equals(dlResponse)) {
                success.add(tripId);
            }
        }
        subscriber.a(success);
        subscriber.a();
    }
}
