/*
 * Fills the vehicle list's header section with one fixed header, using the parent's
 * createConnectedHeader to build the item from a vehicle name. The list is pushed into the adapter
 * and also returned.
 */
package com.ixtatia.mbfa.android.domain.mock.values;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.ixtatia.mbfa.android.ui.vehicle.updater.HeaderValueUpdater;

import java.util.ArrayList;
import java.util.List;

public final class MockHeaderValueUpdater extends HeaderValueUpdater
{

	public MockHeaderValueUpdater(Context context) {
		super(context);
	}

	@Override
	public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter)
	{
		// Throws ClassCastException for any adapter that is not a VehicleListAdapter.
		VehicleListAdapter listAdapter = (VehicleListAdapter) adapter;

		List<VehicleValueVO> itemList = new ArrayList<>();
		// The name matches the name of one of the vehicles in MockVehicleService.
		itemList.add(createConnectedHeader("Mein dunkelblauer Cla"));

		listAdapter.updateItems(itemList);

		return itemList;
	}
}
