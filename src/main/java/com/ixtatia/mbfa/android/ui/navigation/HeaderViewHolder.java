/*
 * Holds a Header together with the header's child views. The view fields are assigned from outside
 * the class and may be null. toString lists each view in a fixed order, as in
 * HeaderViewHolder{icon=..., title=..., btnToggle=..., status=..., vehicleList=...,
 * separator=...}.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.ixtatia.mbfa.android.ui.common.view.TintableImageView;

final class HeaderViewHolder {

   /**
    * Final and set once in the constructor, while the view fields below stay mutable.
    */
   final Header header;
   ImageView icon;
   TextView title;
   ToggleButton btnToggle;
   TintableImageView status;
   SlidingContentView vehicleList;
   View separator;


   HeaderViewHolder(Header header) {
      this.header = header;
   }

   @Override
   public final String toString() {
      // StringBuilder.append(Object) writes null for an unset view and otherwise the view's own
      // toString, so this method never throws on missing views.
      StringBuilder prefix = new StringBuilder("HeaderViewHolder{icon=");
      ImageView iconView = this.icon;
      StringBuilder afterIcon = prefix.append(iconView).append(", title=");
      TextView titleView = this.title;
      StringBuilder afterTitle = afterIcon.append(titleView).append(", btnToggle=");
      ToggleButton toggleButton = this.btnToggle;
      StringBuilder afterToggle = afterTitle.append(toggleButton).append(", status=");
      TintableImageView statusView = this.status;
      StringBuilder afterStatus = afterToggle.append(statusView).append(", vehicleList=");
      SlidingContentView vehicleListView = this.vehicleList;
      StringBuilder afterVehicleList = afterStatus.append(vehicleListView).append(", separator=");
      View separatorView = this.separator;
      return afterVehicleList.append(separatorView).append('}').toString();
   }
}
