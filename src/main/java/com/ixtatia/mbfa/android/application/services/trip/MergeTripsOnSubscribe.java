/*
 * Merges trips of a vehicle through the trip manager's updateTrips and emits the DLResponse. On
 * success it publishes two change events, so observers drop the source trips and add the merged
 * one.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.trip.TripUtils;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.TripModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class MergeTripsOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final String vin;
    final List tripIds;

    MergeTripsOnSubscribe(TripServiceImpl tripService, String vin, List tripIds) {
        this.tripService = tripService;
        this.vin = vin;
        this.tripIds = tripIds;
    }

    @Override
    public void call(Object subscriberObject) {
        Subscriber subscriber = (Subscriber) subscriberObject;
        new StringBuilder().append("TripService: mergeTripsOnMainThread# Try to merge trips for vin=").append(vin).append(" with ids=").append(tripIds);
        DLResponse response = LogbookService2.getTripManager(tripService.context).updateTrips(tripService.getLogbookIdByVin(vin), tripIds);
        new StringBuilder().append("TripService: mergeTripsOnMainThread# Trips merged with response=").append(response);
        // Events are published only when the response is the SUCCESS instance. The response is
        // emitted either way, so the caller can inspect a failure.
        if (response == DLResponse.SUCCESS) {
            List<TripVO> trips = new ArrayList();
            for (String tripId : (List<String>)tripIds) {
                trips.add(new TripVO(tripId));
            }
            // The deleteMany event carries TripVOs built from the ids alone, while the create
            // event converts the TripModel in response.model. Deletion is published before
            // creation.
            tripService.publishData(new DataChangedEventVO(DataChangedEventVO.Change.deleteMany, trips));
            tripService.publishData(new DataChangedEventVO(DataChangedEventVO.Change.create, TripUtils.toTripVO((TripModel) response.model)));
        }
        subscriber.onNext(response);
        subscriber.onCompleted();
    }
}
