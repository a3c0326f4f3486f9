/*
 * Reads vehicle state flags from diagnosis data, with recency measured against the device clock.
 */
package com.ixtatia.mbfa.android.application.services.diagnosis;

import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class VehicleStateUtils {

	/**
	 * True only when the fuel reserve item holds Boolean true; a null result, missing item, or
	 * null or non-Boolean value gives false.
	 */
	public static boolean isFuelReserveActive(DiagnosisResult result) {
		boolean fuelReserve;
		if (result != null) {
			MeasuredItem item = result.getMeasuredItem(DataId.FUEL_RESERVE_STATE.value);
			fuelReserve = item != null && item.getValue() != null && item.getValue() instanceof Boolean
					&& (Boolean) item.getValue();
		} else {
			fuelReserve = false;
		}
		return fuelReserve;
	}

	/**
	 * A null or false flag returns false without looking at the timestamp.
	 */
	public static boolean isIgnitionOnRecently(Boolean ignitionOn, Date timestamp) {
		return ignitionOn != null && ignitionOn.booleanValue() && isRecent(timestamp);
	}

	// true if the date lies at most 60 seconds before now
	public static boolean isRecent(Date date) {
		Date now = Calendar.getInstance().getTime();
		// toSeconds truncates, so a 60,999 ms gap still counts as recent and 61,000 ms does not.
		return TimeUnit.MILLISECONDS.toSeconds(DateUtils.millisBetween(date, now)) <= 60L;
	}
}
