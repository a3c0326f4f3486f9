/*
 * Runs TripServiceImpl.exportData for one vehicle on subscription and emits the resulting report
 * files as a single list.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import java.io.File;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class ExportDataOnSubscribe implements OnSubscribe {
    final TripServiceImpl tripService;
    final String vin;

    ExportDataOnSubscribe(TripServiceImpl tripService, String vin) {
        this.tripService = tripService;
        this.vin = vin;
    }

    @Override
    public void call(Object subscriberObject) {
        Subscriber subscriber = (Subscriber) subscriberObject;
        List<File> reportFiles = tripService.exportData(this.vin);
        // A null result is the only failure signal: it becomes onError and nothing is emitted. An
        // empty list is still emitted and then completes.
        if (reportFiles == null) {
            subscriber.onError(new Exception("exportOnMainThread# onError after persisting export data."));
            return;
        }
        subscriber.onNext(reportFiles);
        subscriber.onCompleted();
    }
}
