/*
 * Fills the vehicle list's dealer section with one fixed entry instead of real data. It pushes the
 * item into the adapter itself and also returns the same list.
 */
package com.ixtatia.mbfa.android.domain.mock.values;

import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.ixtatia.mbfa.android.ui.vehicle.updater.DealerValueUpdater;

import java.util.ArrayList;
import java.util.List;

public final class MockDealerValueUpdater extends DealerValueUpdater
{

	@Override
	public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter)
	{
		// The adapter must be a VehicleListAdapter; any other adapter type makes this cast throw
		// ClassCastException.
		VehicleListAdapter listAdapter = (VehicleListAdapter) adapter;

		List<VehicleValueVO> values = new ArrayList<>();
		values.add(new VehicleValueVO(VehicleService.ItemType.DEALER, "Taunus Autohaus"));
		// The adapter receives the same list object that is returned, so later changes to it are
		// seen by both.
		listAdapter.updateItems(values);

		return values;
	}

}
