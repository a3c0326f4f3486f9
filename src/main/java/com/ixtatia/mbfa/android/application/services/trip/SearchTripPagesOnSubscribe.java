/*
 * Turns a stream of page requests into a stream of trips matching a search. Each PageDetectorVO
 * from source triggers one search with its limit and offset, and every trip found is emitted on
 * its own. A page with no trips completes the subscriber, so paging stops at the first empty
 * result.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripType;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class SearchTripPagesOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final rx.Observable source;
    final String vin;
    final String searchKey;
    final String startDate;
    final String endDate;
    final TripType tripType;

    SearchTripPagesOnSubscribe(
            TripServiceImpl tripService,
            rx.Observable source,
            String vin,
            String searchKey,
            String startDate,
            String endDate,
            TripType tripType) {
        this.tripService = tripService;
        this.source = source;
        this.vin = vin;
        this.searchKey = searchKey;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tripType = tripType;
    }

    @Override
    public void call(Object subscriberObject) {
        final Subscriber subscriber = (Subscriber) subscriberObject;
        // source is subscribed once per subscription to this Observable, and the searches run on
        // whatever thread source emits on.
        source.subscribe(new Action1() {
            @Override
            public void call(Object pageObject) {
                PageDetectorVO pageDetector = (PageDetectorVO) pageObject;

                List<TripVO> trips = searchTripPage(tripService, vin, searchKey, startDate, endDate, tripType, pageDetector.limit, pageDetector.offset);

                // A missing criterion or an unsuccessful search also produces an empty page, so it
                // ends the stream too. Non-empty pages never complete it.
                if(trips.size() == 0) {
                    subscriber.onCompleted();
                }

                for (TripVO trip : trips) {
                    subscriber.onNext(trip);
                }
            }
        });
    }

    private List<TripVO> searchTripPage(TripServiceImpl tripService, String vin, String searchKey, String startDate, String endDate, TripType tripType, int limit, int offset) {
        List<TripVO> tripModels = new ArrayList<>();
        // Any null criterion short-circuits with an empty list, which the caller treats as the end
        // of results.
        if (searchKey == null || startDate == null || endDate == null) {
            return tripModels;
        }
        // dates are extended to ISO timestamps covering the whole days
        new StringBuilder().append("TripService: searchTrips# Search criteria: ").append(searchKey).append(" ").append(tripType).append(" ").append(startDate.concat("T00:00:00Z")).append(" ").append(endDate.concat("T23:59:59Z"));
        // The search uses the logbook id mapped to the vehicle and returns only trips whose status
        // is STOPPED or CANCELED, as listed in FINISHED_TRIP_STATUSES.
        DLResponse dlResponse = LogbookService2.getTripManager(tripService.context).searchTrips(tripService.getLogbookIdByVin(vin), searchKey, tripType, startDate.concat("T00:00:00Z"), endDate.concat("T23:59:59Z"), limit, offset, TripServiceConstants.FINISHED_TRIP_STATUSES);
        if (dlResponse == DLResponse.SUCCESS) {
            // On SUCCESS the model is a list of TripModel, which is converted with
            // TripServiceImpl.transformModels. Any other response yields an empty page.
            List<TripModel> trips = (List) dlResponse.model;
            tripModels.addAll(TripServiceImpl.transformModels(trips));
        } else {
            new StringBuilder().append("TripService: searchTrips# Search was not successful! Response=").append(dlResponse);
        }
        return tripModels;
    }
}
