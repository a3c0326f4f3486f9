/*
 * Turns fuel update ids forwarded by the FuelModel observer into actions. One id starts a
 * CreateRefuelTask for the connected VIN, using the model's timestamp and last triggered
 * difference. Two other ids switch the reserve volume notification on or off through
 * RefuelService.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle2;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModel;
import com.ixtatia.mbfa.android.ui.refuel.CreateRefuelTask;
import com.google.inject.Inject;

import java.util.Date;

    /** Handle fuel model updates. */
    public class FuelHandler implements UpdateHandler {

        private final Context context;

        private final DiagnosisService vehicleSession;

        private final RefuelService refuelService;

        private final FuelModel fuelModel;

        @Inject
        public FuelHandler( Context context, DiagnosisService vehicleSession, RefuelService refuelService,
                FuelModel fuelModel ) {
            this.context = context;
            this.vehicleSession = vehicleSession;
            this.refuelService = refuelService;
            this.fuelModel = fuelModel;
        }

        @Override
        public final void handleUpdate( final int fuelValue ) {
            new StringBuilder( "FuelHandler: handleUpdate# id=" ).append( fuelValue ).append( ", model=" )
                    .append( fuelModel.toString() );

            // Ids outside the three cases fall through the switch and do nothing.
            switch ( fuelValue ) {
                case 1174: {

                    // Trigger Refuel
                    Date timestamp = fuelModel.getTimestamp();
                    // Both values are read from the shared model when the id arrives, not passed
                    // in with the update.
                    double lastTriggeredDiff = fuelModel.getLastTriggeredDiff();
                    String vehicleOemCode = vehicleSession.getConnectedVin();
                    // No refuel is recorded without a connected VIN; a null or empty VIN drops the
                    // trigger.
                    if ( vehicleOemCode != null && !vehicleOemCode.isEmpty() ) {
                        new CreateRefuelTask( context, vehicleOemCode, timestamp, lastTriggeredDiff ).execute();
                    }
                    break;
                }

                case 3353: {

                    // Reserve fuel warning
                    refuelService.showVolumeNotification( true );
                    // Passing true shows the volume notification; the removal case below passes
                    // false to clear it.
                    break;
                }
                case 5180: {

                    // Remove reserve fuel warning
                    refuelService.showVolumeNotification( false );
                    break;
                }
            }
        }
    }
