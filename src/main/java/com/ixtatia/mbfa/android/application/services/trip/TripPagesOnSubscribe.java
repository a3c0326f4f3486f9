/*
 * Maps each page request from source to one call of TripServiceImpl.getTripPage with that page's
 * limit and offset, and emits each returned trip on its own. An empty page completes the
 * subscriber, which marks the end of the vehicle's trips.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;

import java.util.List;

import rx.functions.Action1;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class TripPagesOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final rx.Observable source;
    final String vin;

    TripPagesOnSubscribe(TripServiceImpl tripService, rx.Observable source, String vin) {
        this.tripService = tripService;
        this.source = source;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        final Subscriber subscriber = (Subscriber) subscriberObject;
        source.subscribe(new Action1() {
            @Override
            public void call(Object pageObject) {
                PageDetectorVO pageDetector = (PageDetectorVO) pageObject;

                List<TripVO> trips = tripService.getTripPage(vin, pageDetector.limit, pageDetector.offset);

                // Only the page size decides what happens. For example, limit 20 with offset 40
                // returning no trips completes the stream, while a page of 5 trips emits those 5
                // and waits for the next request.
                if(trips.size() == 0){
                    subscriber.onCompleted();
                }

                for (TripVO trip : trips) {
                    subscriber.onNext(trip);
                }
            }
        });
    }
}
