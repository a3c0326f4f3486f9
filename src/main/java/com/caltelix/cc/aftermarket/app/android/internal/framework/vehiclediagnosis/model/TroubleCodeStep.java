/*
 * First builder step, returned by ErrorDetail.builder(); it sets the trouble code.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

public interface TroubleCodeStep {

    StatusStep setTroubleCode(String troubleCode);
}
