/*
 * Callback for a logbook lookup that either records an existing logbook id for the user or has
 * TripServiceImpl create one, then releases a waiting thread. onResult scans the returned logbooks
 * for one whose name equals the user and stores a match in tripService.logbookIds, keyed by name.
 * With no match, or on onFailure, it calls TripServiceImpl.access$6700 with the vehicle, user,
 * status, logbook type and tax type. Every path counts the latch down once, so a thread awaiting
 * it resumes after the outcome is handled.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.LogbookModel;
import com.meldalio.connected.car.model.TaxAuthorityType;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class FindOrCreateLogbookListener implements LogbookListener {
    final TripServiceImpl tripService;
    final String user;
    final CountDownLatch latch;
    final String vin;
    final LocationUseStatus status;
    final int logbookType;
    final TaxAuthorityType taxType;

    FindOrCreateLogbookListener(TripServiceImpl tripService, String user, CountDownLatch latch, String vin, LocationUseStatus status, TaxAuthorityType taxType) {
        this.tripService = tripService;
        this.user = user;
        this.latch = latch;
        this.vin = vin;
        this.status = status;
        // logbookType is fixed at 10 and is not taken from the constructor arguments.
        this.logbookType = 10;
        this.taxType = taxType;
    }

    @Override
    public void onResult(int statusCode, Object response) {
        // The response is cast to a List of LogbookModel. The first name match wins, and later
        // logbooks are not checked.
        List<LogbookModel> logbookModels = (List<LogbookModel>)response;
        for (LogbookModel logbook : logbookModels) {
            new StringBuilder().append("TripService: requestExistingOrCreateLogbook# Check for name=").append(user).append(" ").append(logbook.getLogbookName()).append(" ").append(logbook.getModuleLogbookId());
            if (user.equals(logbook.getLogbookName())) {
                new StringBuilder().append("TripService: requestExistingOrCreateLogbook# Logbook with id=").append(logbook.getModuleLogbookId()).append(" found for user=").append(user).append(".");
                tripService.logbookIds.put(logbook.getLogbookName(), logbook.getModuleLogbookId());
                latch.countDown();
                return;
            }
        }
        new StringBuilder().append("TripService: requestExistingOrCreateLogbook# Logbook not found for user=").append(user).append(".");
        // Creation runs before the countdown, so the awaiting thread resumes only after
        // access$6700 returns.
        TripServiceImpl.access$6700(tripService, vin, user, status, logbookType, taxType);
        latch.countDown();
    }

    @Override
    public void onFailure(String response) {
        TripServiceImpl.access$6700(tripService, vin, user, status, logbookType, taxType);
        latch.countDown();
    }
}
