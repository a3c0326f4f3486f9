/*
 * Binds a list of VehicleValueVO items to a RecyclerView, using the header layout for HEADER-typed
 * items and the vehicle item layout for the rest. The layout resource id doubles as the view type.
 * Updates arrive as value objects that are merged into the existing items in place. updateHeader
 * patches item 0 when it is a header, and updateItems matches each incoming value against every
 * item by type, or by data id for untyped diagnosis values. Each patched position is refreshed
 * with notifyItemChanged. Incoming fields that are null or non-positive keep the old content,
 * except the title, which updateItem always overwrites.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.common.utils.image.FrameworkImageLoader;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.vehicle.manage.VehicleManageConstants;

import java.util.List;

/**
 * Adapter for the vehicle information list. A header item uses its own layout, all other items share the vehicle item layout.
 */
final public class VehicleListAdapter extends RecyclerView.Adapter<VehicleViewHolder> {

    /**
     * The list passed to the constructor is kept by reference, so callers and the adapter share
     * the same item objects.
     */
    List<VehicleValueVO> items;
    private final DebouncedClickListener navigator;

    public VehicleListAdapter(final List<VehicleValueVO> items, final DebouncedClickListener navigator) {
        this.items = items;
        this.navigator = navigator;
    }

    /**
     * Requires a non-empty list, since item 0 is read unconditionally. If item 0 is not a header,
     * nothing is merged and no change is notified. Title, extra and extra text color are copied
     * only when non-null, and the indicator only when positive.
     */
    public synchronized void updateHeader(final HeaderVehicleValueVO header) {
        final VehicleValueVO item = items.get(0);
        if (item instanceof HeaderVehicleValueVO) {
            final HeaderVehicleValueVO headerItem = (HeaderVehicleValueVO) item;

            if (header.title != null) {
                headerItem.title = header.title;
            }

            if (header.extra != null) {
                headerItem.extra = header.extra;
            }

            if (header.indicator > 0) {
                headerItem.indicator = header.indicator;
            }

            if (header.extraTextColor != null) {
                headerItem.extraTextColor = header.extraTextColor;
            }

            // The image path is copied only together with the updateImage flag. The flag stays set
            // until the pre-draw listener in onBindViewHolder loads the image and clears it.
            if (header.updateImage) {
                headerItem.updateImage = header.updateImage;
                headerItem.imagePath = header.imagePath;
            }

            // update only the header
            notifyItemChanged(0);
        }
    }

    /**
     * i must be the item's position in the list, because it is the index passed to
     * notifyItemChanged.
     */
    private synchronized void updateItem(final VehicleValueVO item, final VehicleValueVO valueVO, final int i) {
        if (valueVO.icon > 0) {
            item.icon = valueVO.icon;
        }

        if (valueVO.subtitleResId > 0) {
            item.subtitleResId = valueVO.subtitleResId;
        }

        if (valueVO.getSubtitle() != null) {
            item.setSubtitle(valueVO.getSubtitle());
        }

        if (valueVO.textColor != null) {
            item.textColor = valueVO.textColor;
        }

        if (valueVO.action != null) {
            item.action = valueVO.action;
        }

        // Unlike the other fields, the title is copied even when null, so an update without a
        // title clears it and binding then shows empty text.
        item.title = valueVO.title;

        notifyItemChanged(i);
    }

    /**
     * Each incoming value is compared with every item, so one value can update several items.
     * Every item needs a non-null type, because item.type.equals is called on it.
     */
    public void updateItems(final List<VehicleValueVO> valueVOs) {
        for (final VehicleValueVO valueVO : valueVOs) {
            for (int i = 0; i < items.size(); i++) {
                final VehicleValueVO item = items.get(i);
                // match on type
                if (item.type.equals(valueVO.type)) {
                    updateItem(item, valueVO, i);
                }
                // untyped diagnosis values are matched on their data id
                else if (valueVO.type == null && valueVO instanceof DiagnosisVehicleValueVO && item instanceof DiagnosisVehicleValueVO
                        && ((DiagnosisVehicleValueVO) item).dataId.equals((((DiagnosisVehicleValueVO) valueVO).dataId))) {
                    updateItem(item, valueVO, i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The returned layout id arrives as viewType in onCreateViewHolder and is inflated
        // directly there.
        final VehicleValueVO item = items.get(position);

        if (item.type.equals(VehicleService.ItemType.HEADER)) {
            return R.layout.item_vehicle_header;
        } else {
            return R.layout.item_vehicle;
        }
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder vh, final int position) {
        final VehicleValueVO item = items.get(position);

        // Holders are recycled, so a missing title is set to empty text rather than left showing
        // the previous item's title.
        if (item.title != null) {
            vh.title.setText(item.title);
        } else {
            vh.title.setText("");
        }

        if (item.textColor != null) {
            vh.title.setTextColor(item.textColor);
        }

        // The action button is absent in some layouts. Where it exists, there are three states:
        // any action other than NOP shows the action button, a diagnosis item flagged infoAction
        // shows the info button, and anything else hides both and disables the parent row.
        if (vh.actionButton != null) {
            if (item.action != NavigationService.Action.NOP) {
                vh.actionButton.setVisibility(View.VISIBLE);
                vh.infoAction.setVisibility(View.GONE);
                ((View) vh.actionButton.getParent()).setEnabled(true);
            }
            // diagnosis items without an action may show an info button instead
            else if (item instanceof DiagnosisVehicleValueVO && ((DiagnosisVehicleValueVO) item).infoAction) {
                vh.infoAction.setVisibility(View.VISIBLE);
                vh.actionButton.setVisibility(View.GONE);
                ((View) vh.actionButton.getParent()).setEnabled(true);
            } else {
                vh.actionButton.setVisibility(View.GONE);
                vh.infoAction.setVisibility(View.GONE);
                ((View) vh.actionButton.getParent()).setEnabled(false);
            }
        }

        // header layout
        if (item instanceof HeaderVehicleValueVO) {
            final HeaderVehicleValueVO header = (HeaderVehicleValueVO) item;
            if (vh.obdIndicator != null && header.indicator > 0) {
                vh.obdIndicator.setImageResource(header.indicator);
            }

            // load the vehicle image once the icon view has been measured
            if (vh.icon != null && header.updateImage) {
                // Loading waits for the first pre-draw so the icon has real measured width and
                // height for the loader. The listener removes itself and clears updateImage, so
                // later binds do not reload the image.
                vh.icon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        FrameworkImageLoader.loadImage(header.imagePath, vh.icon, vh.icon.getMeasuredWidth(), vh.icon.getMeasuredHeight(), VehicleManageConstants.PLACEHOLDER_PICTURE);
                        header.updateImage = false;
                        vh.icon.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }

            if (vh.obdConnectionInfo != null) {
                if (header.extra != null) {
                    vh.obdConnectionInfo.setText(header.extra);
                } else {
                    vh.obdConnectionInfo.setText("");
                }

                if (header.extraTextColor != null) {
                    vh.obdConnectionInfo.setTextColor(header.extraTextColor);
                }
            }
        } else {
            // Non-header items rely on the icon and the subtitle label existing in the vehicle
            // item layout, since neither is null-checked.
            vh.icon.setImageResource(item.icon);

            // A subtitle resource id takes precedence over subtitle text, and with neither set the
            // label is cleared for the recycled holder.
            if (item.subtitleResId > 0) {
                vh.obdLabel.setText(item.subtitleResId);
            } else if (item.getSubtitle() != null) {
                vh.obdLabel.setText(item.getSubtitle());
            } else {
                vh.obdLabel.setText("");
            }
        }

        // routine for every view
        vh.longClickEnabled = true;
        // Every holder gets the same navigator, with long clicks enabled regardless of item type.
        vh.listener = navigator;
    }

}
