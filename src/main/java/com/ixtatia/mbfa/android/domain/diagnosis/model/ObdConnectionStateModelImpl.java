/*
 * Turns three sources into TriggerModel publications. Updates from the setup-required model
 * publish SETUP_REQUIRED, updates from the VIN model publish BLACKLISTED, and connection-state
 * changes reported through the diagnosis service publish CONNECTION_CHANGED. Nothing is wired
 * until handleOnCyclicStartEvent runs, which registers both observers and the connection listener
 * anew. Setup-required and connection changes also push an AppEvent to the EventCodeModel before
 * the enum is published.
 */
package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

import java.util.Observable;
import java.util.Observer;

import roboguice.event.Observes;

/**
 * Model which listens to changes of connection state of OBD devices and trigger observers with the corresponding OBD
 * device event.
 */
@Singleton
public class ObdConnectionStateModelImpl extends ObservableModel
    implements ObdConnectionStateChangedModel {

    private final ConnectionModel setupRequiredModel;
    private final DiagnosisService connectionService;
    private final VinModel blacklistModel;
    /**
     * Observers and the listener are kept in fields so that the same instances can be removed and
     * re-added on every cyclic start.
     */
    private final Observer setupRequiredObserver;
    private final Observer blacklistObserver;
    private final Listenable connectionListener;

    /**
     * The last connection state seen by triggerOnConnectionChanged; only a difference from it
     * leads to a publication.
     */
    private boolean obdConnected;
    final EventCodeModel eventModel;

    /**
     * Creates an instance of the class.
     *
     * @param setupRequiredModel to change observers on.
     * @param blacklistModel to change observers on.
     * @param connectionService the service to be observed.
     * @param eventModel receives the app events.
     */
    @Inject
    public ObdConnectionStateModelImpl(ConnectionModel setupRequiredModel,
                                       VinModel blacklistModel,
                                       final DiagnosisService connectionService,
                                       final EventCodeModel eventModel) {

        this.setupRequiredModel = setupRequiredModel;
        this.blacklistModel = blacklistModel;
        this.connectionService = connectionService;
        this.eventModel = eventModel;

        // Reacts to every update the setup-required model delivers and ignores the data object
        // passed with it.
        setupRequiredObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                boolean obdConnected =
                    connectionService.getDiagnosisState().getConnectionState().isConnected();
                new StringBuilder("ObdConnectionStateChangedModel: update")
                    .append(" setupRequiredModel observer obdConnected=")
                    .append(obdConnected)
                    .append(", mbfaConnected=")
                    .append(connectionService.isConnected());
                // The event model is updated first, so its observers are notified before observers
                // of SETUP_REQUIRED.
                ObdConnectionStateModelImpl.this.eventModel.updateFromEvent(
                    EventConfiguration.AppEvent.INITIAL_ACTIVATION_REQUIRED);
                publishEnum(TriggerModel.SETUP_REQUIRED);
            }
        };

        // Unlike the setup observer, this one forwards no AppEvent and only publishes BLACKLISTED.
        blacklistObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                boolean obdConnected =
                    connectionService.getDiagnosisState().getConnectionState().isConnected();
                new StringBuilder("ObdConnectionStateChangedModel: update")
                    .append(" blacklistNotificationModel observer obdConnected=")
                    .append(obdConnected)
                    .append(", mbfaConnected=")
                    .append(connectionService.isConnected());
                publishEnum(TriggerModel.BLACKLISTED);
            }
        };

        // Adapter passed to the connection state's listener registration: any call to its
        // addListener runs triggerOnConnectionChanged, and the Listener argument is ignored.
        connectionListener = new Listenable() {
            @Override
            public void addListener(Listener listener) {
                // Triggered on connection state if changed.
                triggerOnConnectionChanged();
            }
        };
    }

    /**
     * Synchronized so that concurrent calls of this method do not interleave the
     * read-compare-write of obdConnected. Example: with false stored and the service reporting
     * connected, OBD_CONNECTION goes to the event model and CONNECTION_CHANGED is published; a
     * second call with the same state does nothing.
     */
    synchronized final void triggerOnConnectionChanged() {
        final boolean connected = connectionService.getDiagnosisState().getConnectionState().isConnected();
        boolean wasConnected = obdConnected;

        new StringBuilder("ObdConnectionStateChangedModel: triggerOnConnectionChanged#")
            .append(" obdConnected=")
            .append(connected)
            .append(", mbfaConnected=")
            .append(connectionService.isConnected());

        if (connected != wasConnected) {
            obdConnected = connected;

            new StringBuilder("ObdConnectionStateChangedModel: triggerOnConnectionChanged#")
                .append(" update obdConnectionModel observer obdConnected=")
                .append(connected)
                .append(", mbfaConnected=")
                .append(connectionService.isConnected());

            if (connected) {
                eventModel.updateFromEvent(EventConfiguration.AppEvent.OBD_CONNECTION);
            } else {
                eventModel.updateFromEvent(EventConfiguration.AppEvent.OBD_DISCONNECTION);
            }
            publishEnum(TriggerModel.CONNECTION_CHANGED);
        }
    }

    @Override
    public void handleOnCyclicStartEvent(@Observes ObdCyclicStartEvent ev) {

        // Resetting to false means the first connected report after a cyclic start publishes
        // OBD_CONNECTION and CONNECTION_CHANGED again.
        obdConnected = false;

        // Removing before adding keeps each observer registered once across repeated cyclic
        // starts.
        setupRequiredModel.deleteObserver(setupRequiredObserver);
        setupRequiredModel.addObserver(setupRequiredObserver);

        blacklistModel.deleteObserver(blacklistObserver);
        blacklistModel.addObserver(blacklistObserver);

        // Triggered on connection state if changed.
        connectionService.getDiagnosisState().getConnectionState().removeListener(connectionListener);
        // The same remove-then-add is applied to the connection listener on the diagnosis state's
        // connection state.
        connectionService.getDiagnosisState().getConnectionState().addListener(connectionListener);
    }
}
