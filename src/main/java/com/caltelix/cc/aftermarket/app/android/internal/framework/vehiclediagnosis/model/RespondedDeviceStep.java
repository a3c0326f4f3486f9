/*
 * Fourth builder step: sets the responding device id, then the timestamp follows.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

public interface RespondedDeviceStep {

    TimestampStep setRespondedDeviceId(String respondedDeviceId);
}
