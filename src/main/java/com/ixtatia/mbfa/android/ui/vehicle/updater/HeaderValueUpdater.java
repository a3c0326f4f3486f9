/*
 * Builds the single header row of the vehicle list from three values passed to setData: a
 * connected flag, the last connection date and a title. When connected, the header shows a fixed
 * "connected" subtitle with the accent color and a connected-car icon. Otherwise it shows the
 * formatted last connection date, or an unknown-date text, with a pressable selector icon and
 * color. buildItems gives the header to the adapter's updateHeader rather than updateItems, and
 * returns it in a one-item list.
 */
package com.ixtatia.mbfa.android.ui.vehicle.updater;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HeaderValueUpdater implements ValueUpdater {

    private final Context context;
    private String title;
    private Date connectionDate;
    private boolean connected;

    @Inject
    public HeaderValueUpdater(final Context context) {
        this.context = context;
    }

    @Override
    public final void setData(final Object... data) {
        new StringBuilder("HeaderValueUpdater: setData# data=").append(Arrays.toString(data));
        // All three arguments are required, in this order. A null first argument throws on
        // unboxing, while the date and the title may be null.
        connected = (Boolean) data[0];
        connectionDate = (Date) data[1];
        title = (String) data[2];
    }

    @Override
    public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter) {
        VehicleListAdapter vehicleListAdapter = (VehicleListAdapter)adapter;
        HeaderVehicleValueVO header;
        if (connected) {
            // No connection date when connected
            header = createConnectedHeader(title);
        } else {
            // A missing date is shown as a localized unknown-date string, not an empty subtitle.
            String text = connectionDate != null
                    ? DateUtils.formatDate(context, connectionDate, DateUtils.DateStyle.WORDS)
                    : context.getResources().getString(R.string.changeVehicleDisconnectedConnectionDateUnknown);
            header = new HeaderVehicleValueVO(VehicleService.ItemType.HEADER, title, text, R.drawable.vehicle_icon_connected_car_icon_header_selector,
                    ContextCompat.getColorStateList(context, R.color.vehicle_textcolor_header_pressable_selector));
        }
        // A null adapter is tolerated: the header is still built and returned, just not pushed
        // anywhere.
        if (vehicleListAdapter != null) {
            vehicleListAdapter.updateHeader(header);
        }

        List<VehicleValueVO> items = new ArrayList<>();
        items.add(header);
        return items;
    }

    /**
     * This takes the title as a parameter instead of reading the stored field, so it does not
     * depend on setData having run.
     */
    public final HeaderVehicleValueVO createConnectedHeader(final String title) {
        return new HeaderVehicleValueVO(VehicleService.ItemType.HEADER, title, context.getString(R.string.vehicleItemHeaderSubtitleConnectionConnected),
                R.drawable.connected_icon_car_connected, ContextCompat.getColorStateList(context, R.color.appAccentColor));
    }
}
