/*
 * Builds MeasuredValue objects, whose constructors are protected and so reachable from this
 * package; callers outside the package go through MeasuredValueFactory.FACTORY.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;

final class MeasuredValueFactoryImpl implements MeasuredValueFactory {

    @Override
    public final MeasuredItem createMeasuredValue(String dataId, Comparable<?> value, String unit, Date timestamp) {
        return new MeasuredValue(dataId, value, unit, timestamp);
    }

    @Override
    public final MeasuredItem createMeasuredValue(String dataId) {
        return new MeasuredValue(dataId);
    }

}
