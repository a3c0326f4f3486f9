/*
 * Wires the diagnosis session and the shared app models together when subscribe is called. Session
 * updates rebuild the ignition and fuel models, and observers on those models hand each change to
 * the IgnitionListener and the UpdateHandler. Connection status, OBD connection, event code,
 * reserve and blacklist sources are bound here to analytics, event logging, notifications and the
 * BlacklistService. canUpdate is the common gate for vehicle work. Each call to subscribe
 * registers a new set of listener objects, so a second call would handle every update twice.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

import android.content.Context;

import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.event.EventService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistVO;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.domain.diagnosis.vin.VinChangedEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.reserve.ReserveActivatedEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FlagModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateChangedModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisSession;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/** Update models for the whole app. */
@Singleton
public class GlobalModelHandler implements Subscriber {

    /**
     * Used only for analytics tracking when a connection is reported.
     */
    final Context context;

    /**
     * Receives the canUpdate result each time the ignition model notifies.
     */
    final IgnitionListener ignitionListener;

    /**
     * Receives each fuel update id the fuel model publishes.
     */
    final UpdateHandler updateHandler;

    /**
     * Observed for ReserveActivatedEvent, which raises the setup-required notification.
     */
    private final ConnectionModel vinModel;

    /**
     * Fuel model rebuilt from each diagnosis result; its observer below expects an Integer update
     * id as the notification argument.
     */
    private final FuelModel diagnosisModel;

    /**
     * Set from the diagnosis result and forced off on connection failures; its notifications drive
     * ignition handling.
     */
    final IgnitionModel ignitionModel;

    /**
     * Observed only for CONNECTION_CHANGED so that connects can be tracked.
     */
    private final ObdConnectionStateChangedModel obdConnectionModel;

    /**
     * Every notification from this model is logged as text through the EventService.
     */
    private final EventCodeModel statusModel;

    /**
     * Source of the diagnosis state, the connected and current VINs, the connection flag and
     * notifications.
     */
    final DiagnosisService vehicleSession;

    final EventService eventService;

    /**
     * Used by canUpdate to require that the VIN belongs to a vehicle this service knows.
     */
    private final VehicleService vehicleService;

    /**
     * A UserService that supplies login state and the current user for the update gates.
     */
    private final UserService bluetoothService;

    /**
     * While this model is active, canUpdate refuses every update.
     */
    private final FlagModel restrictionModel;

    /**
     * Given a VIN after a blacklist request; its VinChangedEvent notifications lead to the
     * blacklist notification.
     */
    final VinModel dataUploadModel;

    /**
     * Supplies the fuel level warning threshold passed into each fuel model update.
     */
    private final AppSettings settings;

    /**
     * Stores blacklisted VINs and answers the blacklist check in canUpdate.
     */
    final BlacklistService persistenceService;

    /**
     * Constructor for some general handling.
     */
    @Inject
    public GlobalModelHandler( Context context, AppSettings settings, DiagnosisService vehicleSession,
            VehicleService vehicleService, EventService eventService, UserService bluetoothService,
            IgnitionListener ignitionListener, UpdateHandler updateHandler, ConnectionModel vinModel,
            FuelModel diagnosisModel, IgnitionModel ignitionModel, ObdConnectionStateChangedModel obdConnectionModel,
            EventCodeModel statusModel, FlagModel restrictionModel, VinModel dataUploadModel,
            BlacklistService persistenceService ) {
        this.vinModel = vinModel;
        this.diagnosisModel = diagnosisModel;
        this.ignitionModel = ignitionModel;
        this.obdConnectionModel = obdConnectionModel;
        this.statusModel = statusModel;
        this.restrictionModel = restrictionModel;
        this.dataUploadModel = dataUploadModel;
        this.context = context;
        this.settings = settings;
        this.vehicleSession = vehicleSession;
        this.eventService = eventService;
        this.vehicleService = vehicleService;
        this.bluetoothService = bluetoothService;
        this.persistenceService = persistenceService;
        this.ignitionListener = ignitionListener;
        this.updateHandler = updateHandler;
    }

    /**
     * Subscribe to diagnosis session, connection, blacklist and model changes.
     */
    @Override
    public final void subscribe() {

        // Diagnosis session updates
        vehicleSession.getDiagnosisState().getSession().addListener( new Listenable() {

            /** Update models for constant OBD updates. */
            @Override
            public final void addListener( Listener diagnosisListener ) {
                // Each callback re-reads the current session result; the passed listener argument
                // is not used.
                updateDiagnosisModels();
            }
        } );

        // Listener for ignition switched off
        vehicleSession.getDiagnosisState().getConnectionStatus()
                .addListener( new Listenable() {

                    @Override
                    public final void addListener( Listener listener ) {
                        ConnectionStatus status = vehicleSession.getDiagnosisState().getConnectionStatus();
                        final String vin = vehicleSession.getConnectedVin();
                        // Connection failures only force ignition off for vehicles that pass
                        // canUpdate.
                        if ( canUpdate( vin ) ) {
                            final int connectionQuality = status.getQuality();
                            // Quality values other than 2 are ignored here.
                            if ( connectionQuality == 2 ) {

                                // Connection fails received
                                new StringBuilder( "GlobalModelHandler: init# " ).append( connectionQuality )
                                        .append( " connection fails received. Handle ignition off ..." );

                                // Marks ignition off in the same shared model that the ignition
                                // observer below watches.
                                ignitionModel.setIgnitionOff();
                            }
                        }
                    }
                } );

        // Ignition change
        ignitionModel.addObserver( new Observer() {

            @Override
            public void update( Observable o, Object arg ) {
                // The validity flag is computed at notification time from the connected VIN;
                // IgnitionHandler reads the ignition state itself from the model.
                final String vin = vehicleSession.getConnectedVin();
                ignitionListener.handleIgnitionState( canUpdate( vin ) );
            }
        } );

        // Fuel change
        diagnosisModel.addObserver( new Observer() {

            @Override
            public void update( Observable o, Object arg ) {
                // The argument must be a non-null Integer: another type fails the cast, and null
                // fails the unboxing to int for handleUpdate.
                Integer fuelUpdateId = ( Integer ) arg;
                updateHandler.handleUpdate( fuelUpdateId );
            }
        } );

        // Eobd2 change
        obdConnectionModel.addObserver( new Observer() {

            @Override
            public void update( final Observable o, final Object arg ) {
                // Other trigger values from this model are ignored.
                if ( ObdConnectionStateChangedModel.TriggerModel.CONNECTION_CHANGED.equals( arg ) ) {
                    ConnectionStatus status = vehicleSession.getDiagnosisState()
                            .getConnectionStatus();
                    final boolean isConnected = status.isConnected();
                    // Only connects are tracked; a disconnect records nothing.
                    if ( isConnected ) {
                        AnalyticsTracker.trackAction( context, "bluetooth_connect" );
                    }
                }
            }
        } );

        // Eobd2/Obd info string change
        statusModel.addObserver( new Observer() {
            @Override
            public void update( Observable observable, Object data ) {
                // Each notification must carry a non-null argument, because its text becomes the
                // logged event.
                eventService.logEvent( data.toString() );
            }
        } );

        vinModel.addObserver( new Observer() {
            @Override
            public void update( final Observable observable, final Object data ) {
                // Other arguments from this model are ignored.
                if ( data instanceof ReserveActivatedEvent ) {
                    vehicleSession.showSetupRequiredNotification();
                }
            }
        } );

        // Blacklist requested on error response
        vehicleSession.getDiagnosisState().getBlacklistRequests()
                .addListener( new Listenable() {

                    @Override
                    public final void addListener( Listener listener ) {
                        // The blacklist entry holds the session's current VIN and the time the
                        // request arrived.
                        BlacklistVO backLocal = new BlacklistVO( vehicleSession.getCurrentVin(), new Date() );
                        persistenceService.addToBlacklist( backLocal );
                        // The same VIN is then handed to the upload model with a true flag, after
                        // it has been stored as blacklisted.
                        dataUploadModel.updateVin( vehicleSession.getCurrentVin(), true );
                    }
                } );

        // BlackList created
        dataUploadModel.addObserver( new Observer() {

            @Override
            public void update( Observable o, Object arg ) {
                // Only VinChangedEvent arguments carry a VIN to notify about.
                if ( arg instanceof VinChangedEvent ) {
                    persistenceService.notifyBlacklisted( ( ( VinChangedEvent ) arg ).vin );
                }
            }
        } );
    }

    /**
     * Update the ignition and fuel models from the current diagnosis result.
     */
    final synchronized void updateDiagnosisModels() {
        // Three gates run in order before any model changes: a session with a result, canUpdate
        // for the connected VIN, and a live connection with a logged-in current user. Failing any
        // gate returns without touching a model. Because the method is synchronized, two session
        // callbacks cannot interleave their model writes on this singleton.
        final DiagnosisSession session = vehicleSession.getDiagnosisState().getSession();

        // Check actual session
        if ( session == null || session.getResult() == null ) {

            // Local Diagnosis session is null
            return;
        } else if ( !canUpdate( vehicleSession.getConnectedVin() ) ) {

            // User or vehicle check not successful
            return;
        } else if ( !vehicleSession.isConnected() || !bluetoothService.isLoggedIn()
                || bluetoothService.getCurrentUser() == null ) {

            // No connection or no active user
            return;
        }

        // Handle ignition change
        DiagnosisResult result = session.getResult();
        MeasuredItem ignitionChangeItem = result.getMeasuredItem( DataId.IGNITION_STATE.value );
        // A missing item or a null value leaves the ignition model as it was.
        if ( ignitionChangeItem != null && ignitionChangeItem.getValue() != null ) {
            // Only a Boolean value is applied, together with the item's own timestamp rather than
            // the current time.
            if ( ignitionChangeItem.getValue() instanceof Boolean ) {
                ignitionModel.setIgnition( ( Boolean ) ignitionChangeItem.getValue(),
                        ignitionChangeItem.getTimestamp() );
                new StringBuilder( "GlobalModelHandler: updateDiagnosisModels# " ).append( "ignitionChangeModel=" )
                        .append( ignitionModel );
            } else {

                // Drop unknown ignition values
                new StringBuilder( "GlobalModelHandler: updateDiagnosisModels# " )
                        .append( "Invalid ignition value received. Ignore value! Value=" )
                        .append( ignitionChangeItem.getValue() );
            }
        }

        // Add rest of data
        MeasuredItem fuelReserveData = result.getMeasuredItem( DataId.FUEL_RESERVE_STATE.value );
        // Reserve stays false unless the item holds a Boolean, so a missing or malformed reserve
        // item reads as no reserve.
        boolean reserve = false;
        if ( fuelReserveData != null && fuelReserveData.getValue() != null
                && fuelReserveData.getValue() instanceof Boolean ) {
            reserve = ( Boolean ) fuelReserveData.getValue();
        }

        // Volume stays null when the item is missing or holds another type; an Integer is widened,
        // so 42 becomes 42.0.
        Double fuelVolume = null;
        final MeasuredItem fuelVolumeData = result.getMeasuredItem( DataId.FUEL_VOLUME.value );
        if ( fuelVolumeData != null && fuelVolumeData.getValue() != null ) {
            if ( fuelVolumeData.getValue() instanceof Double ) {
                fuelVolume = ( Double ) fuelVolumeData.getValue();
            } else if ( fuelVolumeData.getValue() instanceof Integer ) {
                fuelVolume = ( ( Integer ) fuelVolumeData.getValue() ).doubleValue();
            }
        }

        // The threshold is read from settings on every update, so a changed setting applies from
        // the next diagnosis result.
        final double reserveFuel = settings.getFuelLevelWarning();
        // The timestamp comes only from the volume item and is null when that item is absent.
        final Date timeStamp = fuelVolumeData != null ? fuelVolumeData.getTimestamp() : null;
        // The connected flag and VIN are read again here, after the gates have passed.
        diagnosisModel.update( vehicleSession.isConnected(), vehicleSession.getConnectedVin(), fuelVolume, reserveFuel,
                reserve, timeStamp );
    }

    /**
     * Check if a diagnosis event should be handled.
     */
    final boolean canUpdate( final String vin ) {
        // Checks short-circuit from left to right, so a blank vin fails before VehicleService is
        // asked, and blacklist storage is only queried for a logged-in user with a known,
        // unrestricted vehicle. The blacklist check uses the session's current VIN, not the vin
        // argument.
        return bluetoothService.isLoggedIn() && !CompareUtils.isBlank( vin ) && vehicleService.hasVehicle( vin )
                && !restrictionModel.isActive()
                && !persistenceService.isBlacklisted( vehicleSession.getCurrentVin() );
    }
}
