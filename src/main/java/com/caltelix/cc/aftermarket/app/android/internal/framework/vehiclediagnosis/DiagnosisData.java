package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;

import java.util.Collections;
import java.util.Set;

/**
 * Implements a structured representation of diagnosis data fetched from server side.
 */
public final class DiagnosisData {
    /** vehicle of {@link DiagnosisData} object. */
    public final VehicleDiagnosis vehicle;
    /** the information object of the diagnosis request. */
    public final ErrorInfo status;
    /** the collection of requested VINs for which a vehicle object was created. */
    public final Set<String> requestedVins;

    /**
     * Constructor.
     * @param vehicle the vehicle details
     * @param status the diagnosis status details
     * @param requestedVins the set of requested vins.
     */
    protected DiagnosisData(final VehicleDiagnosis vehicle, final ErrorInfo status, final Set<String> requestedVins) {
        super();
        this.vehicle = vehicle;
        this.status = status;
        // The set is wrapped, not copied, so later changes to the passed set show through. A null
        // set throws NullPointerException.
        this.requestedVins = Collections.unmodifiableSet(requestedVins);
    }

    @Override
    public String toString() {
        super.toString();
        // Needs vehicle, its user and status to be non-null, or this throws NullPointerException.
        return "VehicleDiagnosisData { effectiveVin=" + this.vehicle.getUser().getVin() + ", obd="
            + this.vehicle.getUser().getObdAdapterId() + ", MVs="
            + this.vehicle.getMeasuredItems().size() + ", ECs=" + this.vehicle.getErrorDetails().size() + ", del="
            + this.status.nextDelay + ", vinRequested= }";
    }

    /*_ utility accessors */

    /**
     * Serves to create an object builder object for {@link DiagnosisData}.
     * @return a builder object for vehicle diagnosis datas data.
     */
    public static DiagnosisDataBuilder builder() {
        return new DiagnosisDataBuilder();
    }

    /**
     * Serves to create an object builder object for {@link DiagnosisData} based upon a
     * <code>source</code> object.
     * 
     * @param source the object whose properties the builder starts with.
     * @return a builder object for vehicle diagnosis datas data.
     */
    public static DiagnosisDataBuilder builder(final DiagnosisData source) {
        // The returned builder shares this object's read-only set of requested VINs.
        return new DiagnosisDataBuilder(source);
    }
}
