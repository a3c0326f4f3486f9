/*
 * Deletes trips of one vehicle one at a time when the Observable is subscribed, and emits the ids
 * that were deleted. Each id goes through TripServiceImpl.deleteTrip. The single emitted list
 * holds, in input order, only the ids whose response equals DLResponse.SUCCESS, and an id that
 * fails is left out rather than raising an error.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.meldalio.connected.car.exception.DLResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class DeleteTripsOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final List tripIds;
    final String vin;

    DeleteTripsOnSubscribe(TripServiceImpl tripService, List tripIds, String vin) {
        this.tripService = tripService;
        this.tripIds = tripIds;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        Subscriber subscriber = (Subscriber) subscriberObject;
        List<String> success = new ArrayList();
        for (String tripId : (List<String>)tripIds) {
            DLResponse dlResponse = tripService.deleteTrip(vin, tripId);
            if (DLResponse.SUCCESS.equals(dlResponse)) {
                success.add(tripId);
            }
        }
        // Exactly one onNext is followed by onCompleted. An empty input list produces an empty
        // result list.
        subscriber.onNext(success);
        subscriber.onCompleted();
    }
}
