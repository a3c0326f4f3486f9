/*
 * Builds the single parking row of the vehicle list and computes diffTime, a millisecond duration
 * kept in a public field. setData stores the diagnosis result, the parking POI, a parking-active
 * flag and an ignition-known flag. buildItems starts from an inactive default row and then picks
 * one state: parking (time since start, time left or time overdue), unknown, or driving when the
 * ignition was on recently. The state helpers change the item in place and share diffTime, which
 * formatParkingTime turns into the shown title.
 */
package com.ixtatia.mbfa.android.ui.vehicle.updater;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.VehicleStateUtils;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.TextSpanUtils;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ParkingValueUpdater implements ValueUpdater {

    /**
     * This holds the duration behind the parking title. Every branch of buildItems resets it
     * before setting it, so it reflects only the latest build.
     */
    public long diffTime;
    private DiagnosisResult vehicleData;
    private PoiVO parkingPoi;
    private boolean ignitionKnown;
    private boolean parkingActive;
    private Context context;

    @Inject
    public ParkingValueUpdater(final Context context) {
        this.context = context;
    }

    @Override
    public final void setData(final Object... data) {
        new StringBuilder("ParkingValueUpdater: setData# data=").append(Arrays.toString(data));
        // Each argument is optional by position. Omitted ones keep their values from the previous
        // call, so earlier flags and POIs persist.
        if (data.length > 0) {
            vehicleData = (DiagnosisResult) data[0];
        }
        if (data.length >= 2) {
            parkingPoi = (PoiVO) data[1];
        }
        if (data.length >= 3) {
            parkingActive = (Boolean) data[2];
        }
        if (data.length >= 4) {
            ignitionKnown = (Boolean) data[3];
        }
    }

    @Override
    public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter) {
        VehicleListAdapter vehicleListAdapter = (VehicleListAdapter) adapter;
        List<VehicleValueVO> items = new ArrayList<>();
        VehicleValueVO item;

        // The default row has the inactive style and the NOP action. The parking and unknown
        // states replace both with the active style and the PARKING action; the driving state
        // keeps them.
        item = new VehicleValueVO(VehicleService.ItemType.PARKING,
                context.getString(R.string.vehicleItemTitleParkingNoValue));
        applyInactiveStyle(item);
        item.action = NavigationService.Action.NOP;

        // Without diagnosis data, a stored POI alone is enough to show the parking state; with
        // neither, the state is unknown.
        if (vehicleData == null) {
            if (parkingPoi != null) {
                applyParkingState(item);
            } else {
                applyUnknownState(item);
            }
        } else {
            MeasuredItem ignitionMeasuredItem = vehicleData.getMeasuredItem(DataId.IGNITION_STATE.value);
            // The ignition reading only matters when both flags are true. Otherwise the parking
            // state is shown whatever the ignition says.
            if (!parkingActive || !ignitionKnown) {
                applyParkingState(item);
            } else if (ignitionMeasuredItem == null || ignitionMeasuredItem.getValue() == null) {
                applyUnknownState(item);
            } else if (VehicleStateUtils.isIgnitionOnRecently((Boolean) ignitionMeasuredItem.getValue(), ignitionMeasuredItem.getTimestamp())) {
                // No value
                item.subtitleResId = R.string.vehicleItemSubtitleParkingDriving;
                // The driving branch is reached when the ignition value, cast to Boolean, and its
                // timestamp pass isIgnitionOnRecently. It shows the driving subtitle with the
                // no-value title, inactive style, NOP action and a zero duration.
                item.title = context.getString(R.string.vehicleItemTitleParkingNoValue);
                applyInactiveStyle(item);
                diffTime = 0;
            } else {
                applyParkingState(item);
            }
        }
        items.add(item);
        // The adapter is cast here, so a null or different adapter fails only after the item is
        // built.
        vehicleListAdapter.updateItems(items);

        return items;
    }

    private void applyParkingState(VehicleValueVO item) {
        item.action = (NavigationService.Action.PARKING);
        applyActiveStyle(item);
        diffTime = 0;
        // With no POI, the row keeps the default no-value title and diffTime stays 0, with only
        // the standing subtitle.
        if (null == parkingPoi) {
            item.subtitleResId = R.string.vehicleItemSubtitleParkingStanding;
        } else {
            Date now = new Date();
            // Parking with no end time shows the time elapsed since the start. If the start is
            // also missing, it falls back to the standing subtitle.
            if (parkingPoi.endTime == null) {
                if (parkingPoi.startTime != null) {
                    diffTime = DateUtils.millisBetween(parkingPoi.startTime, now);
                    item.title = formatParkingTime();
                    item.subtitleResId = R.string.vehicleItemSubtitleParkingSince;
                } else {
                    item.subtitleResId = R.string.vehicleItemSubtitleParkingStanding;
                }
            } else {
                // Both branches pass the earlier time first. For an end time 15 minutes ago, the
                // 15 minutes from end to now are shown as overdue. For an end time 15 minutes
                // ahead, the 15 minutes from now to end are shown as remaining.
                if (now.after(parkingPoi.endTime)) {
                    item.subtitleResId = R.string.vehicleItemSubtitleParkingExpired;
                    diffTime = DateUtils.millisBetween(parkingPoi.endTime, now);
                    new StringBuilder("ParkingValueUpdater: handleStateParking# diffTime=").append(diffTime)
                            .append(", Parking time exceeded.");
                } else {
                    item.subtitleResId = R.string.vehicleItemSubtitleParkingTo;
                    diffTime = DateUtils.millisBetween(GregorianCalendar.getInstance().getTime(), parkingPoi.endTime);
                    new StringBuilder("ParkingValueUpdater: handleStateParking# diffTime=").append(diffTime)
                            .append(", Parking time remaining.");
                }
                item.title = formatParkingTime();
            }
        }
    }

    /**
     * The unknown state still uses the active style and the PARKING action, but pairs the no-value
     * title with the unknown subtitle.
     */
    private void applyUnknownState(VehicleValueVO item) {
        diffTime = 0;
        applyActiveStyle(item);
        item.action = (NavigationService.Action.PARKING);
        item.subtitleResId = R.string.vehicleItemSubtitleParkingUnknown;
        item.title = context.getString(R.string.vehicleItemTitleParkingNoValue);
    }

    private void applyActiveStyle(VehicleValueVO item) {
        item.textColor = (ContextCompat.getColorStateList(context, R.color.common_textcolor_pressable_selector));
        item.icon = (R.drawable.time_icon_car);
    }

    private void applyInactiveStyle(VehicleValueVO item) {
        item.textColor = (ContextCompat.getColorStateList(context, R.color.common_textcolor_dark_pressable_selector));
        item.icon = (R.drawable.time_inactive_icon_car);
    }

    /**
     * This formats whatever diffTime holds, so it must be called only after the current branch has
     * set diffTime.
     */
    private CharSequence formatParkingTime() {
        return TextSpanUtils.applyLetterSizeSpans(DateUtils.formatDuration(context, diffTime));
    }
}
