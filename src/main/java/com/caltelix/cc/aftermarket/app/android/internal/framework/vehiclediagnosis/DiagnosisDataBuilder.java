package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;

import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.Validate;

/**
 * Builder for {@link DiagnosisData}.
 */
public final class DiagnosisDataBuilder {

    /** the vehicle part of the builder state. */
    public VehicleDiagnosis vehicle;
    /** the status object of the builder state that would end up as the objects status. */
    public ErrorInfo status;
    /** the requested VINs of the builder state. */
    private Set<String> requestedVins = new TreeSet<String>();

    /**
     * Creates a builder with empty properties.
     */
    DiagnosisDataBuilder() {
    }

    /**
     * Creates a builder with the properties set to the ones of the source object.
     * 
     * @param source
     *            vehicle diagnosis data object whose properties are copied into the builder state
     */
    DiagnosisDataBuilder(final DiagnosisData source) {
        this.status = source.status;
        this.vehicle = source.vehicle;
        // The set taken over is read-only, so changing the VINs needs setRequestedVins rather than
        // editing the set.
        this.requestedVins = source.requestedVins;
    }

    /**
     * @param requestedVins the requestedVins to set
     * @return the current builder object
     */
    public DiagnosisDataBuilder setRequestedVins(final Set<String> requestedVins) {
        // Null throws NullPointerException, so build never receives a null set. Without this call
        // an empty set is used.
        this.requestedVins = Validate.notNull(requestedVins);
        return this;
    }

    /**
     * Builds an object with the current built.
     * @return the new data object.
     */
    public DiagnosisData build() {
        // vehicle and status are not checked and may be null here.
        return new DiagnosisData(this.vehicle, this.status, this.requestedVins);
    }
}
