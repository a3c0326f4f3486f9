package com.ixtatia.mbfa.android.domain.vehicle;

import android.content.res.ColorStateList;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService.ItemType;

/**
 * A value object for an item, which can be displayed on a vehicle dash board
 * representation. Such items typically have titles and subtitles, optionally a
 * further TextView to display additional information about the state of the
 * vehicle and a icon.
 *
 */
public class VehicleValueVO {
    /**
     * Free text set through setSubtitle, kept apart from subtitleResId. Both can be set on the
     * same item.
     */
    protected String subtitle;
    public ItemType type;
    public int icon;
    public CharSequence title;
    public int subtitleResId;
    public Action action;
    public ColorStateList textColor;

    public VehicleValueVO() {
    }

    public VehicleValueVO(CharSequence title) {
        this.title = title;
    }

    public VehicleValueVO(ItemType type, CharSequence title) {
        this.type = type;
        this.title = title;
    }

    /**
     * The title is left null. Items built this way rely on subtitleResId and icon.
     */
    public VehicleValueVO(ItemType type, int subtitleResourceId, int icon, Action action) {
        this.type = type;
        this.subtitleResId = subtitleResourceId;
        this.icon = icon;
        this.action = action;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String toString() {
        return "VehicleValueVO{subtitle='" + this.subtitle + '\'' + ", type=" + this.type + ", icon=" + this.icon + ", title=" + this.title + ", subtitleResId=" + this.subtitleResId + ", action=" + this.action + ", textColor=" + this.textColor + '}';
    }
}
