/*
 * Binds the drawer's navigation items to RecyclerView rows and tracks the single selected row.
 * Each row is inflated from the layout id returned as its view type and held in a
 * NavigationItemViewHolder. Binding copies the title, icon, info text, enabled flags and divider
 * from the item and gives non-header rows the shared DebouncedClickListener. The selected row is
 * drawn through the view's activated state. setSelectedPosition and setItems reset the selection
 * and trigger a full rebind.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;

import java.util.List;

public final class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   /**
    * Index of the highlighted row, or -1 for none. It is compared with each bound position, so at
    * most one row is activated.
    */
   int selectedPosition = -1;
   /**
    * May be null, in which case getItemCount reports zero rows and binding leaves row contents
    * alone. getItem and notifyActionChanged read it without a null check and need a list.
    */
   public List<NavigationItemVO> items;
   private final DebouncedClickListener clickListener;


   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      NavigationItemViewHolder itemHolder = (NavigationItemViewHolder)holder;
      boolean activated;
      if(this.selectedPosition == position) {
         activated = true;
      } else {
         activated = false;
      }

      // Set on every bind because holders are reused, and a recycled row would otherwise keep the
      // activated state of the row it showed before.
      itemHolder.itemView.setActivated(activated);
      if(this.getItemViewType(position) != R.layout.layout_navigation_header) {
         itemHolder.listener = this.clickListener;
      }

      if(this.items != null) {
         NavigationItemVO item = this.items.get(position);
         if(item != null) {
            // A positive titleResId wins. With titleResId 0 or less, the plain title text is shown
            // instead.
            if(item.titleResId <= 0) {
               TextView titleView = itemHolder.title;
               CharSequence titleText = item.title;
               titleView.setText(titleText);
            } else {
               TextView titleView = itemHolder.title;
               int titleResId = item.titleResId;
               titleView.setText(titleResId);
            }

            TextView titleView = itemHolder.title;
            boolean titleEnabled = item.enabled;
            titleView.setEnabled(titleEnabled);
            ImageView iconView = itemHolder.icon;
            int iconResId = item.iconResId;
            iconView.setImageResource(iconResId);
            ImageView enabledIconView = itemHolder.icon;
            boolean iconEnabled = item.enabled;
            enabledIconView.setEnabled(iconEnabled);
            boolean showInfo = item.showInfo;
            if(showInfo) {
               TextView extraView = itemHolder.extra;
               CharSequence info = item.info;
               extraView.setText(info);
               TextView enabledExtraView = itemHolder.extra;
               boolean extraEnabled = item.enabled;
               enabledExtraView.setEnabled(extraEnabled);
            } else {
               // The info text is cleared rather than left alone, so a reused row does not show
               // the info of an earlier item.
               TextView extraView = itemHolder.extra;
               String emptyText = "";
               extraView.setText(emptyText);
            }

            // The divider's visibility follows showDivider and is set in both branches for the
            // same reuse reason.
            if(item.showDivider) {
               View dividerView = itemHolder.divider;
               dividerView.setVisibility(0);
            } else {
               View dividerView = itemHolder.divider;
               dividerView.setVisibility(8);
            }
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The view type is itself a layout resource id and is inflated directly. Attaching is left
      // to the RecyclerView, hence false.
      View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
      return new NavigationItemViewHolder(view);
   }

   public NavigationAdapter(List<NavigationItemVO> items, DebouncedClickListener clickListener) {
      this.items = items;
      this.clickListener = clickListener;
   }

   /**
    * notifyDataSetChanged only schedules a rebind, so a position set right after this call is what
    * the rows see when they are bound.
    */
   private void clearSelection() {
      this.selectedPosition = -1;
      this.notifyDataSetChanged();
   }

   public final NavigationItemVO getItem(int position) {
      return this.items.get(position);
   }

   /**
    * Does nothing when the position is already selected. Otherwise all rows are rebound, so the
    * old row loses and the new row gains the activated state. Passing -1 leaves nothing selected.
    */
   public final void setSelectedPosition(int position) {
      if(position != this.selectedPosition) {
         this.clearSelection();
         this.selectedPosition = position;
      }

   }

   @Override
   public final int getItemCount() {
      int count;
      if(this.items != null) {
         count = this.items.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public final int getItemViewType(int position) {
      return R.layout.item_drawer;
   }

   /**
    * Replacing the list always drops the selection, since the old index may point at a different
    * item or past the end of the new list.
    */
   public final void setItems(List<NavigationItemVO> items) {
      this.items = items;
      this.clearSelection();
   }

   /**
    * Rebinds every row whose action equals the given one, so duplicates are each refreshed.
    * NavigationManager calls this after changing an item's text or enabled flag in the navigation
    * service.
    */
   public final void notifyActionChanged(Action action) {
      int index = 0;

      while(true) {
         int count = this.items.size();
         if(index >= count) {
            return;
         }

         if(this.items.get(index).action.equals(action)) {
            this.notifyItemChanged(index);
         }

         ++index;
      }
   }
}
