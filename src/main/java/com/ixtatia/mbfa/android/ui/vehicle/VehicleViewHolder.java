/*
 * Looks up every child view once per inflated item, so binding avoids repeated searches. Views
 * whose ids are absent from the inflated layout stay null, which is why the adapter checks the
 * indicator, action and connection info views before use.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder;

/**
 * Vehicle view holder, extends the generic {@link com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder}, holds the views of a vehicle list item.
 */
public final class VehicleViewHolder extends ClickableViewHolder {

    final ImageView icon;

    final TextView title;

    final ImageView obdIndicator;

    final ImageView actionButton;
    final TextView obdLabel;

    final TextView obdConnectionInfo;
    final ImageView infoAction;

    /**
     * findViewById returns null for ids missing from the layout, so a field is null rather than
     * failing when the layout lacks that view.
     */
    public VehicleViewHolder(final View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        obdIndicator = (ImageView) itemView.findViewById(R.id.obd_indicator);
        actionButton = (ImageView) itemView.findViewById(R.id.action);
        obdLabel = (TextView) itemView.findViewById(R.id.obd_label);

        obdConnectionInfo = (TextView) itemView.findViewById(R.id.obd_connection_info);
        infoAction = (ImageView) itemView.findViewById(R.id.info_action);
    }
}
