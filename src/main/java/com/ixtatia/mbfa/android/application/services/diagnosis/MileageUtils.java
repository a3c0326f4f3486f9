/*
 * Helpers for odometer readings. getMileageItem pulls the mileage item from the current diagnosis
 * session, getMileage turns it into a rounded number, and updateStartMileage stores that number on
 * a trip through TripService.
 */
package com.ixtatia.mbfa.android.application.services.diagnosis;

import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class MileageUtils {

	// true if the item was measured within 60 seconds of the given date
	public static boolean isMeasuredAround(Date date, MeasuredItem item) {
		// Math.abs makes the window symmetric, and toSeconds truncates, so a 60,999 ms gap still
		// counts while 61,000 ms does not; a null item or timestamp gives false.
		return item != null && item.getTimestamp() != null
				&& TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateUtils.millisBetween(date, item.getTimestamp()))) <= 60L;
	}

	/**
	 * A null item yields -1.0. Otherwise the value must be a Double, Long or Integer, since
	 * anything else is cast to Integer, and the result is rounded with zero places.
	 */
	public static double getMileage(MeasuredItem item) {
		double mileage;
		if (item == null) {
			mileage = -1.0;
		} else {
			Object value = item.getValue();
			mileage = value instanceof Double ? ((Double) value).doubleValue()
					: value instanceof Long ? ((Long) value).doubleValue() : ((Integer) value).doubleValue();
		}
		return NumberFormatUtils.roundTo(mileage, 0);
	}

	/**
	 * Returns null when there is no session, no result, no mileage item or a null value, so a
	 * non-null return has a value for getMileage.
	 */
	public static MeasuredItem getMileageItem(DiagnosisService diagnosisService) {
		MeasuredItem mileageItem = null;
		if (diagnosisService.getDiagnosisState().getSession() != null
				&& diagnosisService.getDiagnosisState().getSession().getResult() != null) {
			MeasuredItem item = diagnosisService.getDiagnosisState().getSession().getResult()
					.getMeasuredItem(DataId.MILEAGE.value);
			if (item != null && item.getValue() != null) {
				mileageItem = item;
			}
		}
		return mileageItem;
	}

	/**
	 * A null item makes getMileage return its rounded -1 fallback, which is then stored on the
	 * trip.
	 */
	public static void updateStartMileage(TripService tripService, MeasuredItem item, String tripId, String vin) {
		double mileage = getMileage(item);
		new StringBuilder("MileageUtils: updateStartMileage# trip id=").append(tripId).append(", vin=").append(vin)
				.append(", mileage=").append(mileage);
		tripService.updateTripMileage(vin, tripId, mileage);
	}
}
