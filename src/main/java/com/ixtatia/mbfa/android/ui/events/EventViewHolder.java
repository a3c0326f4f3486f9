package com.ixtatia.mbfa.android.ui.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;

/**
 * Holds references to the event item and list header views.
 */
public final class EventViewHolder extends RecyclerView.ViewHolder {

    /**
     * Generic list header title.
     */
    public TextView headerTitle;

    /**
     * Indicates the event time stamp.
     */
    public TextView timestamp;

    /**
     * Indicates the event code.
     */
    public TextView code;

    /**
     * Indicates the vehicle identification number of the event.
     */
    public TextView vin;

    /**
     * One holder type serves both event rows and list headers. Views missing from the inflated
     * layout leave their fields null, so only the fields that layout provides may be used.
     */
    public EventViewHolder(final View itemView) {
        super(itemView);

        headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
        timestamp = (TextView) itemView.findViewById(R.id.timestamp);
        code = (TextView) itemView.findViewById(R.id.code);
        vin = (TextView) itemView.findViewById(R.id.vin);
    }
}
