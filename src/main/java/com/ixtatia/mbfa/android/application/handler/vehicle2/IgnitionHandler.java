/*
 * Carries out ignition changes for the connected VIN. With ignition on and a valid vehicle, it
 * clears the vehicle's POIs, publishes POI_DELETED and opens a logbook trip through TripService.
 * It then records the start mileage, either at once or from a temporary session listener. With
 * ignition off, it uploads diagnosis data on a pool thread, starts a POI creation task, drops any
 * pending mileage listener and stores the current mileage. The mileageCallback field holds at most
 * one listener, and removeMileageCallback is the only place that listener is unregistered.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.diagnosis.MileageUtils;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.diagnosis.IgnitionVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.ui.carlocator.CreatePoiNoUiTask;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.google.inject.Inject;
import com.meldalio.connected.car.exception.DLResponse;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Start update, register mileage and handle ignition states. */
public class IgnitionHandler implements IgnitionListener {

    /**
     * Used only to start the POI creation task when ignition goes off.
     */
    private final Context context;

    /**
     * Supplies the connected VIN, the mileage reading, the diagnosis upload and the session that
     * listeners attach to.
     */
    final DiagnosisService vehicleSession;

    /**
     * Clears POIs for a VIN before a new trip is opened.
     */
    private final CarlocatorService carLocatorService;

    /**
     * Runs the trip calls and receives the start and stop mileage.
     */
    final TripService tripService;

    /**
     * Told when POIs have been deleted.
     */
    private final EventCodeModel eventPublisher;

    /**
     * Read for the current ignition state on each call; the boolean argument only says whether the
     * vehicle may be handled.
     */
    private final IgnitionModel ignitionModel;

    /** Callback for mileage retrieval if it has not already one. */
    private Listenable mileageCallback;

    /**
     * Constructor for general handling.
     */
    @Inject
    public IgnitionHandler( Context context, DiagnosisService vehicleSession, CarlocatorService carLocatorService,
            TripService tripService, IgnitionModel ignitionModel, EventCodeModel eventPublisher ) {
        this.context = context;
        this.vehicleSession = vehicleSession;
        this.carLocatorService = carLocatorService;
        this.tripService = tripService;
        this.ignitionModel = ignitionModel;
        this.eventPublisher = eventPublisher;
    }

    /**
     * Handle ignition states. Valid modes are:
     * <ol>
     * <li>Ignition switched on and vehicle may be handled ->
     * <ul>
     * <li>Delete from the last trip created POI's</li>
     * <li>Create new trip in logbook</li>
     * </ul>
     * </li>
     * <li>Invalid states -> nothing happens</li>
     * <li>Ignition off -> stop trip in logbook</li>
     * </ol>
     */
    @Override
    public final void handleIgnitionState( final boolean isVehicleValid ) {
        final IgnitionVO ignitionModelState = ignitionModel.getIgnition();
        new StringBuilder( "IgnitionHandler: handleIgnitionState# state=" ).append( ignitionModelState ).append( "." );
        // Ignition on with an invalid vehicle matches neither branch and does nothing, while the
        // ignition-off branch runs whether or not the vehicle is valid.
        if ( ignitionModelState.ignitionOn && isVehicleValid ) {

            // Cleanup pois
            final String vehicleOemCode = vehicleSession.getConnectedVin();
            carLocatorService.removePoisForVin( vehicleOemCode );
            // The deletion is published before the trip attempt, even if no trip gets created.
            eventPublisher.updateFromEvent( EventConfiguration.AppEvent.POI_DELETED );

            // Create trip
            createTrip( vehicleOemCode );
        } else if ( !ignitionModelState.ignitionOn ) {
            final String vehicleOemCode = vehicleSession.getConnectedVin();

            // Trigger data update
            new AsyncTask< Void, Void, Void >() {

                // The upload runs on the shared thread pool executor, so ignition handling does
                // not wait for it. Any exception it throws is swallowed, and the upload is not
                // retried.
                @Override
                protected Void doInBackground( Void... voids ) {
                    try {
                        vehicleSession.uploadDiagnosis( DiagnosisUploadReason.TRIP_END );
                    }
                    catch ( final Exception e ) {
                        // Upload failures are ignored
                    }
                    return null;
                }
            }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[0] );

            // Trigger create poi
            new CreatePoiNoUiTask( context, vehicleOemCode ).execute();

            // Stop waiting for mileage updates
            removeMileageCallback();

            // Set mileage
            final MeasuredItem measuredMileage = MileageUtils.getMileageItem( vehicleSession );
            // The pending mileage listener was removed just before this, so the ended trip cannot
            // still receive a late start mileage.
            final double startMileage = MileageUtils.getMileage( measuredMileage );
            new StringBuilder( "IgnitionHandler: handleStopTrip# stop trip for vin=" ).append( vehicleOemCode )
                    .append( ", mileage=" ).append( startMileage );
            tripService.setMileage( vehicleOemCode, startMileage );
        }
    }

    /**
     * Repeats until a trip is opened or a step fails. tripService.stopTrip is the opening call.
     * When it answers TRIP_IS_ALREADY_STARTED, startTrip is called to end the running trip, and on
     * SUCCESS the loop tries again. Any other failure ends the loop.
     */
    private void createTrip( final String vehicleOemCode ) {

        while ( true ) {
            final DLResponse createTrip = tripService.stopTrip( vehicleOemCode );
            if ( createTrip == DLResponse.SUCCESS ) {
                new StringBuilder( "IgnitionHandler: handleCreateTrip# trip for vin=" ).append( vehicleOemCode )
                        .append( " created." );

                // Only SUCCESS or LOGBOOK_TRACKING_NOT_ON from this call lets the start mileage be
                // handled; any other response skips the mileage.
                final DLResponse startTrip = tripService.updateMileage( vehicleOemCode, -1.0 );
                if ( startTrip == DLResponse.SUCCESS || startTrip == DLResponse.LOGBOOK_TRACKING_NOT_ON ) {

                    // Trip started -> handle start mileage
                    new StringBuilder( "IgnitionHandler: handleCreateTrip# trip for vin=" ).append( vehicleOemCode )
                            .append( " started. Handle mileage." );
                    // The device key and trip start time are captured once and reused by the
                    // listener below, so every later check measures its age from this moment.
                    final String deviceKey = tripService.getDeviceKey();
                    final Date time = Calendar.getInstance().getTime();
                    final MeasuredItem measuredMileage = MileageUtils.getMileageItem( vehicleSession );
                    new StringBuilder( "IgnitionHandler: handleMileage# value=" ).append( measuredMileage )
                            .append( ", tripStartDate=" ).append( time );

                    // Remove old listeners
                    removeMileageCallback();

                    // Start mileage
                    if ( MileageUtils.isMeasuredAround( time, measuredMileage ) ) {
                        // A reading measured around the trip start is used at once, and no
                        // listener is registered.
                        MileageUtils.updateStartMileage( tripService, measuredMileage, deviceKey,
                                vehicleOemCode );
                    } else {
                        new StringBuilder( "IgnitionHandler: handleMileage# mileage=" ).append( measuredMileage )
                                .append( " is not valid! Register for updates..." );
                        // Otherwise, a session listener waits up to about a minute for a reading
                        // measured around the start time.
                        mileageCallback = new Listenable() {

                            @Override
                            public final void addListener( Listener diagnosisListener ) {
                                final MeasuredItem currentMileage = MileageUtils.getMileageItem( vehicleSession );
                                final Date now = Calendar.getInstance().getTime();
                                final long timeout = DateUtils.millisBetween( time, now );
                                // Elapsed time is truncated to whole seconds and must exceed 60:
                                // 61 s stops waiting, but 60.9 s truncates to 60 and keeps
                                // waiting. The timeout is checked first, so a valid reading that
                                // arrives after the minute is dropped.
                                if ( TimeUnit.MILLISECONDS.toSeconds( timeout ) > 60 ) {

                                    // Waiting for more than one minute -> stop listening
                                    removeMileageCallback();
                                } else if ( MileageUtils.isMeasuredAround( time, currentMileage ) ) {
                                    new StringBuilder(
                                            "IgnitionHandler: handleMileage# mileage is now valid. Use new value=" )
                                            .append( currentMileage );
                                    MileageUtils.updateStartMileage( tripService, currentMileage, deviceKey,
                                            vehicleOemCode );
                                    // The listener unregisters itself after use, so the start
                                    // mileage is set only once.
                                    removeMileageCallback();
                                } else {
                                    new StringBuilder( "IgnitionHandler: handleMileage# mileage=" )
                                            .append( measuredMileage )
                                            .append( " is not valid! Wait for updates..." );
                                }
                            }
                        };
                        // From here the listener stays attached until the timeout, a valid reading
                        // or ignition off removes it.
                        vehicleSession.getDiagnosisState().getSession().addListener( mileageCallback );
                    }
                } else {

                    // Trip not started
                    new StringBuilder( "IgnitionHandler: handleCreateTrip# trip not started. response=" )
                            .append( startTrip );
                }
                // The loop ends after any stopTrip SUCCESS, whether or not the trip then started.
                break;
            } else {

                // Trip not created
                new StringBuilder( "IgnitionHandler: handleCreateTrip# trip not created. response=" )
                        .append( createTrip );
                // Only an already running trip leads to a retry; other failures end the loop.
                if ( createTrip == DLResponse.TRIP_IS_ALREADY_STARTED ) {

                    // Trip already running -> end trip
                    final DLResponse cancelTrip = tripService.startTrip( vehicleOemCode );
                    // If ending the running trip fails, the loop stops; otherwise the next pass
                    // calls stopTrip again.
                    if ( cancelTrip != DLResponse.SUCCESS ) {

                        // Trip not canceled
                        new StringBuilder( "IgnitionHandler: handleCreateTrip# trip not canceled. response=" )
                                .append( cancelTrip );
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /** Remove callbacks for registered listeners. */
    final void removeMileageCallback() {
        // Repeated calls do nothing once the field is null, so the listener can remove itself and
        // ignition off can still call this afterwards.
        if ( mileageCallback != null ) {
            vehicleSession.getDiagnosisState().getSession()
                    .removeListener( mileageCallback );
            // A null field means no mileage listener is pending.
            mileageCallback = null;
        }
    }
}
