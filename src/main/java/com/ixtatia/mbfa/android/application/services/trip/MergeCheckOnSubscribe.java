/*
 * Checks whether selected trips of a vehicle can be merged and emits a MergeCheckResult with a
 * user-facing reason. It calls removeTrips on LogbookService2's trip manager with the vehicle's
 * logbook id and maps known response codes to localized strings. The result reports the trips as
 * mergeable only when the response is DLResponse.TRIPS_CAN_BE_MERGED.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.domain.trip.MergeCheckResult;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;

import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class MergeCheckOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final String vin;
    final List tripIds;

    MergeCheckOnSubscribe(TripServiceImpl tripService, String vin, List tripIds) {
        this.tripService = tripService;
        this.vin = vin;
        this.tripIds = tripIds;
    }

    @Override
    public void call(Object subscriberObject) {
        Subscriber subscriber = (Subscriber) subscriberObject;
        final Context context = tripService.context;

        new StringBuilder().append("TripService: checkMergePreconditionsSync# Check for vin=").append(vin).append(" and ").append(tripIds.size()).append(" trips.");
        DLResponse response = LogbookService2.getTripManager(context).removeTrips(tripService.getLogbookIdByVin(vin), tripIds);
        new StringBuilder().append("TripService: checkMergePreconditionsSync# Got response for check merge=").append(response);

        String reason = null;
        // Codes 2001, 2005 and 2009 map to fixed strings, and 2002 picks a kilometre or mile text
        // from the user's distance unit. Any other code leaves the reason null.
        switch (response.code) {
            case 2001: reason = context.getString(R.string.logBookMergeNotSameTripTypes); break;
            case 2002:
                AppSettings.DistanceUnit distanceUnit = tripService.appSettings.getDistanceUnit();
                // For example, with DistanceUnit.KILOMETER the reason is
                // logBookMergeMileageDifferenceGreaterThan2km, and any other unit gives the 1 mi
                // text.
                reason =  distanceUnit.equals(AppSettings.DistanceUnit.KILOMETER) ? context.getString(R.string.logBookMergeMileageDifferenceGreaterThan2km) : context.getString(R.string.logBookMergeMileageDifferenceGreaterThan1mi);
                break;
            case 2005: reason = context.getString(R.string.logBookMergeAtLeastTwoTrips); break;
            case 2009: reason = context.getString(R.string.logBookMergeNotAdjacent); break;
            default: new StringBuilder().append("TripService: checkMergePreconditionsSync# Unusual merge precondition state: ").append(response.description);
        }

        // Mergeability is an identity check against TRIPS_CAN_BE_MERGED and is separate from the
        // code switch. Exactly one result is emitted, followed by completion.
        subscriber.onNext(new MergeCheckResult(response == DLResponse.TRIPS_CAN_BE_MERGED, reason));
        subscriber.onCompleted();
    }
}
