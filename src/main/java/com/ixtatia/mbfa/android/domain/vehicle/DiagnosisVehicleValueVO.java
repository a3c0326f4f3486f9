/*
 * Holds one diagnosis item for a vehicle dashboard list. It adds to the base VehicleValueVO an id
 * for the shown data plus title, layout and info-dialog settings.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService.ItemType;

public final class DiagnosisVehicleValueVO extends VehicleValueVO {
    public String dataId;
    public int titleResId;
    public boolean infoAction;
    public int layoutResId;

    /**
     * Text-only item: only the title and dataId are set, so the resource ids stay 0 and infoAction
     * stays false.
     */
    public DiagnosisVehicleValueVO(String dataId, CharSequence charSequence) {
        super(charSequence);
        this.dataId = dataId;
    }

    public DiagnosisVehicleValueVO(ItemType itemType, int subtitleResId, int icon, String dataId, Action action) {
        super(itemType, subtitleResId, icon, action);
        this.dataId = dataId;
    }

    /**
     * Battery preset: subtitle and title both use vehicleItemSubtitleBattery and the icon is
     * battery_icon_car. infoAction is true, with infodialog_battery as layoutResId.
     */
    public DiagnosisVehicleValueVO(ItemType itemType, String dataId, Action action) {
        super(itemType, R.string.vehicleItemSubtitleBattery, R.drawable.battery_icon_car, action);
        this.dataId = dataId;
        this.titleResId = R.string.vehicleItemSubtitleBattery;
        this.layoutResId = R.layout.infodialog_battery;
        this.infoAction = true;
    }

    public final String toString() {
        return "DiagnosisVehicleValueVO{dataId='" + this.dataId + '\'' + ", titleResId=" + this.titleResId + ", layoutResId=" + this.layoutResId + ", isInfoAction=" + this.infoAction + '}';
    }
}
