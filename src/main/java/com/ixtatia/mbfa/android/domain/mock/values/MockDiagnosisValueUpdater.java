/*
 * Fills the vehicle list's diagnosis section with three fixed readings instead of live vehicle
 * data. Each value is a preformatted string run through TextSpanUtils.applyLetterSizeSpans, the
 * list is handed to the adapter, and the same list is returned to the caller.
 */
package com.ixtatia.mbfa.android.domain.mock.values;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.TextSpanUtils;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.ixtatia.mbfa.android.ui.vehicle.updater.DiagnosisValueUpdater;

import java.util.ArrayList;
import java.util.List;

public final class MockDiagnosisValueUpdater extends DiagnosisValueUpdater
{
	public MockDiagnosisValueUpdater(final Context context) {
		super(context);
	}

	@Override
	public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter)
	{
		// Throws ClassCastException if the adapter is not a VehicleListAdapter.
		VehicleListAdapter listAdapter = (VehicleListAdapter) adapter;

		List<VehicleValueVO> itemList = new ArrayList<>();

		// The first argument is the key of each reading, and the values use comma decimals and dot
		// thousands separators written straight into the string, so no locale formatting is
		// applied to them. Order here is the order in which the rows are handed to the adapter.
		itemList.add(new DiagnosisVehicleValueVO("fuelVolume", TextSpanUtils.applyLetterSizeSpans("23,2 l")));
		itemList.add(new DiagnosisVehicleValueVO("mileage", TextSpanUtils.applyLetterSizeSpans("220.100 km")));
		itemList.add(new DiagnosisVehicleValueVO("batteryVoltage", TextSpanUtils.applyLetterSizeSpans("11,9 Volt")));

		// The adapter and the caller share this one list object.
		listAdapter.updateItems(itemList);

		return itemList;
	}

}
