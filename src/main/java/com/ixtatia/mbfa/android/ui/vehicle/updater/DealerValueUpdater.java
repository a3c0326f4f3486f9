/*
 * Builds the single dealer row of the vehicle list. setData stores a dealer name. buildItems turns
 * that name into one DEALER item, or uses a localized "no dealer" title when no name is stored,
 * pushes the one-item list into the adapter and returns it.
 */
package com.ixtatia.mbfa.android.ui.vehicle.updater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DealerValueUpdater implements ValueUpdater {

    private String dealerName;

    @Inject
    private Context context;

    @Override
    public final void setData(final Object... values) {
        // An empty call keeps the earlier name, so a name stays until it is replaced. A null first
        // argument clears it and gives the fallback title.
        if (values.length > 0) {
            this.dealerName = (String) values[0];
        }
    }

    @Override
    public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter) {
        // The adapter must be a VehicleListAdapter, or this cast throws.
        VehicleListAdapter vehicleListAdapter = (VehicleListAdapter) adapter;
        List<VehicleValueVO> items = new ArrayList<>();

        if (dealerName == null) {
            items.add(new VehicleValueVO(VehicleService.ItemType.DEALER, context.getString(R.string.vehicleItemTitleNoDealer)));
        } else {
            items.add(new VehicleValueVO(VehicleService.ItemType.DEALER, dealerName));
        }

        vehicleListAdapter.updateItems(items);

        return items;
    }
}
