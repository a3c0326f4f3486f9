package com.ixtatia.mbfa.android.domain.vehicle.fallback;

import com.google.gson.annotations.Expose;

/**
 * A model series of vehicles that the OBD adapter supports: its model (a string resource name),
 * its types and since when it is built.
 */
public class ProductionSeries {

    @Expose
    private String model;

    @Expose
    private String types;

    @Expose
    private String since;

    public String getModel() {
        return model;
    }

    public String getTypes() {
        return types;
    }

    public String getSince() {
        return since;
    }
}
