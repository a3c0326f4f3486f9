/*
 * Third builder step: sets the requested device id, then the responded id follows.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

public interface RequestedDeviceStep {

    RespondedDeviceStep setRequestedDeviceId(String requestedDeviceId);
}
