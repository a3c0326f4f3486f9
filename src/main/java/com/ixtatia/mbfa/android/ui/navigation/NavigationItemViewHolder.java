/*
 * Row holder for NavigationAdapter that looks up the icon, title, extra and divider views once,
 * when the row is created, so each bind reuses them without searching the view tree. The inflated
 * layout must contain all four ids, because NavigationAdapter writes to every one of these views
 * while binding.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder;

final class NavigationItemViewHolder extends ClickableViewHolder {

   final ImageView icon;
   final TextView title;
   final TextView extra;
   final View divider;


   public NavigationItemViewHolder(View itemView) {
      super(itemView);
      ImageView iconView = (ImageView)itemView.findViewById(R.id.icon);
      this.icon = iconView;
      TextView titleView = (TextView)itemView.findViewById(R.id.title);
      this.title = titleView;
      TextView extraView = (TextView)itemView.findViewById(R.id.extra);
      this.extra = extraView;
      View dividerView = itemView.findViewById(R.id.divider);
      this.divider = dividerView;
   }
}
