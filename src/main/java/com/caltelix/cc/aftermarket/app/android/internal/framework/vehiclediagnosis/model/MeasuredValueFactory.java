/*
 * Creates measured items; FACTORY is one shared MeasuredValueFactoryImpl, and the one-argument
 * form gives no value or time and an empty unit.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;

public interface MeasuredValueFactory {

    MeasuredValueFactory FACTORY = new MeasuredValueFactoryImpl();

    MeasuredItem createMeasuredValue(String dataId, Comparable<?> value, String unit, Date timestamp);

    MeasuredItem createMeasuredValue(String dataId);
}
