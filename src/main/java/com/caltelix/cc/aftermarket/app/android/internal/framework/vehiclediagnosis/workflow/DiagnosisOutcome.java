package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;

/**
 * Result of diagnosis operation.
 */
public final class DiagnosisOutcome {

    /**
     * Response.
     */
    public final Optional<DiagnosisData> data;
    /**
     * Error.
     */
    public final Optional<DiagnosisException> error;

    /**
     * Constructs result state when data was collected.
     * @param vehicleDiagnosisData found diagnosis data
     */
    public DiagnosisOutcome(final DiagnosisData vehicleDiagnosisData) {
        // A null argument gives an outcome with neither data nor error; the bluetooth-off path
        // relies on this.
        data = Optional.fromNullable(vehicleDiagnosisData);
        error = AbsentOptional.absent();

    }

    /**
     * Constructs result state when data could not be collected.
     * @param exception diagnosing error state
     */
    public DiagnosisOutcome(final DiagnosisException exception) {
        data = AbsentOptional.absent();
        // Built from an exception, data is always absent and only the error is present.
        error = Optional.of(exception);
    }
}
