package com.ixtatia.mbfa.android.ui.trip;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.pagination.BaseViewHolder;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * View holder of a trip row, of a date header or of the loading row in the trip list.
 */
public final class TripViewHolder extends BaseViewHolder {

    /** The row. */
    final View rowView;

    /** The date of a header row. */
    TextView headerView;

    /** Departure time. */
    TextView departureTimeView;

    /** Departure place. */
    TextView departurePlaceView;

    /** Departure place, second part. */
    TextView departurePlaceExtraView;

    /** Arrival time. */
    TextView arrivalTimeView;

    /** Arrival place. */
    TextView arrivalPlaceView;

    /** Arrival place, second part. */
    TextView arrivalPlaceExtraView;

    /** Distance, duration and note. */
    TextView detailsView;

    /** Business or private. */
    ImageView typeIcon;

    /** Checkbox for the selection. */
    CheckBox checkBox;

    /** Task that loads the addresses of the row's trip. */
    TripAddressTask addressTask;

    /** The app settings (distance unit). */
    @Inject
    AppSettings appSettings;

    public TripViewHolder(final View view) {
        this(view, false);
    }

    public TripViewHolder(final View view, final boolean loadingView) {
        super(view, loadingView);
        rowView = view;
        if (!loadingView) {
            headerView = (TextView) view.findViewById(R.id.headerTitle);
            departureTimeView = (TextView) view.findViewById(R.id.textTripDepartureTime);
            departurePlaceView = (TextView) view.findViewById(R.id.textTripDeparturePlace);
            departurePlaceExtraView = (TextView) view.findViewById(R.id.textTripDeparturePlaceExtra);
            arrivalTimeView = (TextView) view.findViewById(R.id.textTripArrivalTime);
            arrivalPlaceView = (TextView) view.findViewById(R.id.textTripArrivalPlace);
            arrivalPlaceExtraView = (TextView) view.findViewById(R.id.textTripArrivalPlaceExtra);
            detailsView = (TextView) view.findViewById(R.id.textTripDetails);
            typeIcon = (ImageView) view.findViewById(R.id.imageTripType);
            checkBox = (CheckBox) view.findViewById(R.id.trip_checkBox);
        }
        RoboGuice.getInjector(view.getContext()).injectMembersWithoutViews(this);
    }
}
