/*
 * Second builder step: sets the status, after which only the requested device id can follow.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail.Status;

public interface StatusStep {

    RequestedDeviceStep setStatus(Status status);
}
