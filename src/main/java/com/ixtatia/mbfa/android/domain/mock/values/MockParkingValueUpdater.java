/*
 * Fills the vehicle list's parking section with one fixed duration value in place of real parking
 * data. The string goes through TextSpanUtils.applyLetterSizeSpans, as in the diagnosis mock, then
 * the list is handed to the adapter and returned.
 */
package com.ixtatia.mbfa.android.domain.mock.values;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.TextSpanUtils;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ParkingValueUpdater;

import java.util.ArrayList;
import java.util.List;

public final class MockParkingValueUpdater extends ParkingValueUpdater
{
	public MockParkingValueUpdater(final Context context) {
		super(context);
	}

	@Override
	public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter)
	{
		// The cast fails with ClassCastException if another adapter type is passed in.
		VehicleListAdapter listAdapter = (VehicleListAdapter) adapter;

		List<VehicleValueVO> values = new ArrayList<>();
		// The item is tagged with ItemType.PARKING, and the duration text is fixed, so it never
		// changes over time.
		values.add(new VehicleValueVO(VehicleService.ItemType.PARKING, TextSpanUtils.applyLetterSizeSpans("2h 18min")));
		listAdapter.updateItems(values);

		return values;
	}


}
