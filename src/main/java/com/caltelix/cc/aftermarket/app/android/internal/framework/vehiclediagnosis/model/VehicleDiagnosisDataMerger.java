/*
 * Combines two diagnosis results into one. Measured items from both are indexed by key, and for
 * each key the item with the later timestamp is kept. The result's date is the later of the two
 * inputs' newest item timestamps; when neither input has any, it falls back to the results' own
 * timestamps.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.TimestampHelper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosisBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Merges two diagnosis data sets, keeping the newer measured value per key.
 */
public final class VehicleDiagnosisDataMerger {

    /**
     * Neither argument may be null. When both inputs have an item for a key and the second is not
     * strictly later, the first argument's item wins.
     */
    public static DiagnosisResult merge(DiagnosisResult amData,
                                        DiagnosisResult vciData) {
        DiagnosisLogic logic = new DiagnosisLogic();

        List<MeasuredItem> amItems = amData.getMeasuredItems();
        List<MeasuredItem> vciItems = vciData.getMeasuredItems();

        Map<String, MeasuredItem> valueMap1 = logic.indexByKey(amItems);
        Map<String, MeasuredItem> valueMap2 = logic.indexByKey(vciItems);
        // A TreeSet merges keys found in both inputs into one entry and orders the merged list by
        // natural string order, whatever the input order.
        Set<String> keys = new TreeSet<>();
        keys.addAll(valueMap1.keySet());
        keys.addAll(valueMap2.keySet());

        List<MeasuredItem> merged = new ArrayList<>();
        for (String key : keys) {
            MeasuredItem item1 = valueMap1.get(key);
            MeasuredItem item2 = valueMap2.get(key);
            MeasuredItem newItem;
            if (item1 == null) {
                DiagnosisLogic.LOGGER.debug("MeasuredValueListMerger#getNewerMeasuredValue(" + item2 + ") default == null -> fallback");
                newItem = item2;
            } else if (item2 == null) {
                DiagnosisLogic.LOGGER.debug("MeasuredValueListMerger#getNewerMeasuredValue(" + item1 + ", " + item2 + ") " + item1);
                newItem = item1;
            } else if (item1.getTimestamp() == null) {
                DiagnosisLogic.LOGGER.error("MeasuredValueListMerger#getNewerMeasuredValue(" + item1 + ", " + item2 + ") default no timestamp -> fallback");
                newItem = item2;
            } else if (item2.getTimestamp() == null) {
                DiagnosisLogic.LOGGER.error("MeasuredValueListMerger#getNewerMeasuredValue(" + item1 + ", " + item2 + ") fallback no timestamp -> default");
                newItem = item1;
            } else if (item2.getTimestamp().after(item1.getTimestamp())) {
                DiagnosisLogic.LOGGER.debug("MeasuredValueListMerger#getNewerMeasuredValue(" + item1 + ", " + item2 + ") fallback after default -> fallback");
                newItem = item2;
            } else {
                DiagnosisLogic.LOGGER.debug("MeasuredValueListMerger#getNewerMeasuredValue(" + item1 + ", " + item2 + ") " + item1);
                newItem = item1;
            }
            if (newItem != null) {
                merged.add(newItem);
            }
        }

        // Each option holds the newest item timestamp of one input. When only one exists it is
        // used, and when both exist the later of the two is used.
        Optional<Date> amTimestampOption = TimestampHelper.latestTimestamp(vciData);
        Optional<Date> vciTimestampOption = TimestampHelper.latestTimestamp(amData);
        final Date newTimestamp;
        if (amTimestampOption.isAbsent() && vciTimestampOption.isAbsent()) {
            newTimestamp = DiagnosisLogic.laterOf(amData.getTimestamp(), vciData.getTimestamp());
        } else if (amTimestampOption.isAbsent()) {
            newTimestamp = vciTimestampOption.get();
        } else if (vciTimestampOption.isAbsent()) {
            newTimestamp = amTimestampOption.get();
        } else {
            newTimestamp = DiagnosisLogic.laterOf(vciTimestampOption.get(), amTimestampOption.get());
        }

        // The builder is seeded from amData, and only the measured values and the date are
        // replaced here.
        VehicleDiagnosisBuilder vehicleDiagnosisBuilder = VehicleDiagnosis.builderFrom(amData);
        vehicleDiagnosisBuilder.measuredValues = merged;
        vehicleDiagnosisBuilder.date = newTimestamp;
        return vehicleDiagnosisBuilder.build();
    }
}
