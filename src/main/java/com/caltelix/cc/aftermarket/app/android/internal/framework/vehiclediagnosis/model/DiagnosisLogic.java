/*
 * Static helpers shared by the diagnosis model: one indexes measured items by description, the
 * other picks the later of two dates.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisLogic {

    static final Logger LOGGER = LoggerFactory.getLogger("carla-fw-diaglogic--");

    /**
     * Index the contents of measuredValues by their Description
     */
    static Map<String, MeasuredItem> indexByKey(List<MeasuredItem> measuredValues) {
        Map<String, MeasuredItem> result = new HashMap<String, MeasuredItem>();
        for (MeasuredItem tmpValue : measuredValues) {
            // If two items share a description, the one later in the list replaces the earlier
            // one.
            result.put(tmpValue.getDescription(), tmpValue);
        }
        return result;
    }

    public static Date laterOf(Date first, Date second) {
        // A null second returns first, and equal dates return second; a null first with a non-null
        // second throws NullPointerException.
        return (second == null || first.after(second)) ? first : second;
    }

}
