package com.ixtatia.mbfa.android.domain.vehicle.fallback;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a collection of one or more {@link ProductionSeries}.
 */
public class OBDVehicles {

    /**
     * The model series.
     */
    @Expose
    private List<ProductionSeries> productionSeries = new ArrayList<ProductionSeries>();

    /**
     * @return The {@link ProductionSeries}.
     */
    public List<ProductionSeries> getProductionSeries() {
        // Returns the stored list itself, so changes made by callers change this object.
        return productionSeries;
    }

    /**
     * @param productionSeries The {@link ProductionSeries}.
     */
    public void setProductionSeries(final List<ProductionSeries> productionSeries) {
        // Keeps the given reference as is; passing null replaces the empty default list.
        this.productionSeries = productionSeries;
    }

}
