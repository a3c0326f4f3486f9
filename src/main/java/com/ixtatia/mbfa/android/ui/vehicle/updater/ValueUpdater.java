package com.ixtatia.mbfa.android.ui.vehicle.updater;

import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;

import java.util.List;

/**
 * This interface provides an abstraction layer over vehicle value updates.
 */
public interface ValueUpdater {
    /**
     * Sets the data for the next update to the adapter.
     *
     * @param data The data to set
     */
    void setData(Object... data);

    /**
     * Builds a list of items to be displayed in the UI.
     *
     * @param adapter The adapter that needs to be updated
     *
     * @return The list of items created
     */
    List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter);
}
