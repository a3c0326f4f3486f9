package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.paging.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;

import java.util.List;

import rx.b.b;
import rx.b_2;
import rx.h;

final class CClosure2 implements b_2 {
    final TripServiceImpl tripService;
    final rx.a_2 source;
    final String vin;

    CClosure2(TripServiceImpl tripService, rx.a_2 source, String vin) {
        this.tripService = tripService;
        this.source = source;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        final h subscriber = (h) subscriberObject;
        source.a(new b() {
            @Override
            public void call(Object pageObject) {
                PageDetectorVO pageDetector = (PageDetectorVO) pageObject;

                List<TripVO> trips = tripService.loadTripPage(vin, pageDetector.limit, pageDetector.offset);

                if(trips.size() == 0){
                    subscriber.a();
                }

                for (TripVO trip : trips) {
                    subscriber.a(trip);
                }
            }
        });
    }
}
