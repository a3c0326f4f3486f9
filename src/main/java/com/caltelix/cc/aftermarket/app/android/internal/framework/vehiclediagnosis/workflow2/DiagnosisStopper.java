package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.Diagnosis;

import org.apache.commons.lang3.Validate;

/**
 * The task of the diagnosis stopper is to stop a running vehicle diagnosis.
 */
public final class DiagnosisStopper {

    private final Diagnosis diagnosis;

    /**
     * @param diagnosis
     *            a diagnosis connection
     */
    public DiagnosisStopper(final Diagnosis diagnosis) {
        // A null diagnosis is rejected here, so stop() never has to handle a missing connection.
        this.diagnosis = Validate.notNull(diagnosis);
    }

    /**
     * Stops vehicle diagnosis.
     */
    public final void stop() {
        diagnosis.stop();
    }
}
