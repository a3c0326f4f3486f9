/*
 * Holds a header item for a vehicle dashboard, adding extra text with its colour, an indicator and
 * an image path to the base VehicleValueVO.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import android.content.res.ColorStateList;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService.ItemType;

public final class HeaderVehicleValueVO extends VehicleValueVO {
    public String extra;
    public ColorStateList extraTextColor;
    public int indicator;
    public String imagePath;
    public boolean updateImage;

    public HeaderVehicleValueVO(ItemType type, CharSequence charSequence, String extra, int indicator, ColorStateList colorStateList) {
        super(type, charSequence);
        this.extra = extra;
        this.indicator = indicator;
        this.extraTextColor = colorStateList;
    }

    /**
     * Passes -1 as the subtitle resource id and 0 as the icon to the base constructor; extra,
     * indicator and image stay unset.
     */
    public HeaderVehicleValueVO(ItemType itemType, Action action) {
        super(itemType, -1, 0, action);
    }

    /**
     * Image-only header: type is set to HEADER directly and updateImage is raised, while the title
     * and the other fields stay unset.
     */
    public HeaderVehicleValueVO(String imagePath) {
        this.imagePath = imagePath;
        this.updateImage = true;
        this.type = ItemType.HEADER;
    }

    public final String toString() {
        return "HeaderVehicleValueVO{indicator=" + this.indicator + ", extra='" + this.extra + '\'' + ", extraTextColor=" + this.extraTextColor + ", imagePath='" + this.imagePath + '\'' + ", updateImage=" + this.updateImage + '}';
    }
}
