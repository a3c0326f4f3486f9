/*
 * Turns diagnosis readings into vehicle list rows, and setData must run before buildItems. setData
 * stores a list of data IDs, a DiagnosisResult that may be null, and an optional fuel-reserve
 * flag. buildItems walks the IDs in order, makes one row per ID and hands the fresh list to the
 * adapter. A missing reading becomes a "-" placeholder titled with its ID. Mileage is formatted as
 * a distance in the user's unit, battery voltage as a fixed-decimal number plus its unit, and any
 * other reading as its raw value plus unit.
 */
package com.ixtatia.mbfa.android.ui.vehicle.updater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.ixtatia.mbfa.android.ui.common.utils.TextSpanUtils;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagnosisValueUpdater implements ValueUpdater {

    /**
     * This field is injected, so it is only usable after injection; the mileage branch reads the
     * distance unit from it.
     */
    @Inject
    private AppSettings appSettings;

    private final Context context;
    private List<String> dataIds;
    private DiagnosisResult dataSource;
    private boolean fuelReserveEnabled;

    @Inject
    public DiagnosisValueUpdater(final Context context) {
        this.context = context;
    }

    @Override
    public final void setData(final Object... data) {
        new StringBuilder("DiagnosisValueUpdater: setData# data=").append(Arrays.toString(data));
        // The first two arguments are required: fewer than two throws
        // ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException. The list cast
        // is unchecked, so its element type is not verified here.
        dataIds = (List<String>) data[0];
        dataSource = (DiagnosisResult) data[1];
        // The third argument is optional. When it is omitted, fuelReserveEnabled keeps its
        // previous value, which starts as false.
        if (data.length >= 3) {
            fuelReserveEnabled = (Boolean) data[2];
        }
    }

    /**
     * Adds the measured items from the data source for the configured data IDs.
     *
     * @param items The list to add the values to
     */
    private void addItems(final List<VehicleValueVO> items) {
        // Each ID yields exactly one row, in list order, so duplicate IDs give duplicate rows.
        for (String dataId : dataIds) {
            // A null data source is allowed and turns every ID into a placeholder.
            if (dataSource == null) {
                items.add(placeholderItem(dataId));
            } else {
                MeasuredItem measuredItem = dataSource.getMeasuredItem(dataId);
                if (measuredItem == null || measuredItem.getValue() == null) {
                    items.add(placeholderItem(dataId));
                } else {
                    Object value = measuredItem.getValue();
                    String unit = measuredItem.getUnit();
                    String title = measuredItem.getDescription();

                    VehicleValueVO item;
                    // This matches on the reading's description, not on the requested ID. When the
                    // reserve flag is set, the fuel row shows a fixed localized reserve text in
                    // place of the measured value.
                    if (DataId.FUEL_VOLUME.value.equals(title) && fuelReserveEnabled) {
                        String fuelText = context.getString(R.string.vehicleItemValueFuelVolumeReserve);
                        item = new DiagnosisVehicleValueVO(title, fuelText);
                    } else if (title != null && title.equals(DataId.MILEAGE.value)) {
                        if (value == null) {
                            item = new DiagnosisVehicleValueVO(title, "-");
                        } else {
                            String valueText;
                            // Only Double, Integer and Long are converted. A value of any other
                            // type leaves meters at 0 and displays as a zero distance.
                            double meters = 0;
                            if (value instanceof Double) {
                                meters = (double) value;
                            } else if (value instanceof Integer) {
                                meters = ((Integer) value).doubleValue();
                            } else if (value instanceof Long) {
                                meters = ((Long) value).doubleValue();
                            }
                            // The raw value goes in as meters, together with the user's distance
                            // unit and the configured decimal places. The resulting text then gets
                            // letter-size spans like the other rows.
                            valueText = DistanceFormatter.formatDistance(context, appSettings.getDistanceUnit(), meters,
                                    context.getResources().getInteger(R.integer.valueConfigMileageDecimalPlaces));
                            item = new DiagnosisVehicleValueVO(title, TextSpanUtils.applyLetterSizeSpans(valueText));
                        }
                    } else if (title != null && title.equals(DataId.BATTERY_VOLTAGE.value)) {
                        if (value == null) {
                            // No value
                            item = new DiagnosisVehicleValueVO(title, "-");
                        } else {
                            double voltage = 0;

                            int decimalPlaces = context.getResources().getInteger(R.integer.valueConfigMileageDecimalPlaces);

                            // Only Double and Integer are converted here. Any other type, Long
                            // included, leaves voltage at 0.
                            if (value instanceof Double) {
                                voltage = (double) value;
                            } else if (value instanceof Integer) {
                                voltage = ((Integer) value).doubleValue();
                            }
                            String formattedVoltage = NumberFormatUtils.formatNumber(voltage, decimalPlaces, true);
                            // The text is the formatted number, one space, then the unit string
                            // exactly as the reading gives it.
                            String valueText = formattedVoltage + " " + unit;
                            item = new DiagnosisVehicleValueVO(title, TextSpanUtils.applyLetterSizeSpans(valueText));
                        }
                    } else {
                        // The fallback uses the value's toString and appends the unit exactly as
                        // given, with no numeric formatting.
                        SpannableString span = TextSpanUtils.applyLetterSizeSpans(value.toString() + " " + unit);
                        item = new DiagnosisVehicleValueVO(title, span);
                    }
                    items.add(item);
                }
            }
        }
    }

    /**
     * Creates a placeholder item for the specified data ID.
     *
     * @param dataId The measured item's ID
     * @return The placeholder item
     */
    private static VehicleValueVO placeholderItem(final String dataId) {
        // The placeholder is titled with the raw data ID, because no reading supplies a
        // description.
        return new DiagnosisVehicleValueVO(dataId, "-");
    }

    @Override
    public List<VehicleValueVO> buildItems(RecyclerView.Adapter adapter) {
        VehicleListAdapter vehicleListAdapter = (VehicleListAdapter) adapter;
        List<VehicleValueVO> items = new ArrayList<>();
        // Rows go into a new list on each build, so nothing from an earlier build carries over.
        addItems(items);
        vehicleListAdapter.updateItems(items);
        return items;
    }
}
