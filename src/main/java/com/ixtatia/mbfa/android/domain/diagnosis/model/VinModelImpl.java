/*
 * Keeps the last VIN, which starts out as, and is cleared back to, an empty string. updateVin
 * publishes a VinChangedEvent only when the value differs and the caller asks for notification;
 * clearVin publishes nothing.
 */
package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.diagnosis.vin.VinChangedEvent;
import com.google.inject.Singleton;

/**
 * Stores the current VIN and publishes a {@link VinChangedEvent} when it changes.
 */
@Singleton
public class VinModelImpl extends ObservableModel implements VinModel {

    private String vin;

    public VinModelImpl() {
        super();

        // The empty initial value gives the equals check a non-null receiver on the first update.
        this.vin = "";
    }

    @Override
    public final synchronized void updateVin(String vin, boolean notifyObservers) {
        // An equal VIN is ignored entirely, so observers are never notified twice for the same
        // value in a row.
        if (!this.vin.equals(vin)) {
            this.vin = vin;
            if (notifyObservers) {
                publishData(new VinChangedEvent(vin));
            }
        }
    }

    @Override
    public final void clearVin() {
        vin = "";
    }
}
