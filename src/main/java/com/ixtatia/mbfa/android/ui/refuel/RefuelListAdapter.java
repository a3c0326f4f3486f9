/*
 * Turns refuel entries into list rows grouped under sticky month-year headers, binds each row's
 * date, time, summary line, address and checkbox, and runs a multi-select mode for deletion. The
 * row list `items` is the adapter's data; the selected rows are also kept in the inherited
 * `itemsByKey` map, keyed by the entry id as a string. A row click goes through one shared
 * debounced listener: outside selection mode it opens the detail screen, inside it toggles the row
 * and updates the action mode. Selection clicks call methods on `actionMode`, so
 * `toggleSelectionMode` followed by `setActionMode` with a live mode must come before them, as the
 * fragment's delete menu does.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.pagination.BaseViewHolder;
import com.ixtatia.mbfa.android.ui.common.pagination.Pageable;
import com.ixtatia.mbfa.android.ui.common.pagination.PaginationAdapter;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CurrencyUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Adapter class for refuel entries
 */
public final class RefuelListAdapter extends PaginationAdapter implements StickyRecyclerHeadersAdapter, Pageable {
    /**
     * Weak reference to the context
     */
    final WeakReference<Context> contextRef;
    /**
     * The list items
     */
    List<RefuelListItem> items = new ArrayList<>();
    /**
     * Flag whether selection is activated
     */
    boolean selectionMode;
    /**
     * The action mode
     */
    ActionMode actionMode;
    /**
     * The navigation listener for handling of selection or access to edit the entry
     */
    private final DebouncedClickListener navigationListener;

    /**
     * Constructor
     *
     * @param context   the context
     * @param refuelsVO the list of {@link RefuelVO}
     */
    public RefuelListAdapter(final Context context, final List<RefuelVO> refuelsVO) {
        // The pagination base class is set up before any field here is assigned.
        super();
        this.contextRef = new WeakReference<>(context);
        this.selectionMode = false;
        // One listener instance is shared by every row; `bindItemViewHolder` assigns it to each
        // holder, which reports the clicked view and adapter position.
        this.navigationListener = new DebouncedClickListener() {
            @Override
            public final void onItemClick(final View view, final int position) {
                // Clicks on the loading row are ignored, since it has no `RefuelListItem` behind
                // it.
                if (!isLoadingPosition(position)) {
                    if (!selectionMode) {
                        //navigate to refuel detail view and handover data
                        final RefuelListItem item = items.get(position);
                        if (item != null) {
                            final Bundle bundle = new Bundle();
                            // The fragment's create action uses the same "REFUEL_ENTRY" key, so
                            // the detail screen reads an entry from it either way.
                            bundle.putParcelable("REFUEL_ENTRY", item.refuelVO);
                            ((NavigationView) context).getNavigationManager().navigate(NavigationService
                                    .Action.REFUEL_DETAILS,
                                    bundle, false, true);
                        }
                    } else {
                        //get the clicked refuel entry
                        final RefuelListItem item = items.get(position);
                        //get checkbox and toggle selection
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.refuel_checkBox);
                        // The checkbox in the clicked row is flipped first and the item copies its
                        // state, so the view and `item.selected` agree before the map is changed.
                        checkBox.setChecked(!checkBox.isChecked());
                        item.selected = checkBox.isChecked();
                        if (item.selected) {
                            // Invalidating makes the fragment's `onPrepareActionMode` run again,
                            // which shows the delete item now that the map is not empty.
                            putItemByKey(item.id, item);
                            actionMode.invalidate();
                        } else {
                            removeItemByKey(item.id);
                            // Deselecting the last row ends the action mode; the fragment's
                            // `onDestroyActionMode` then clears it and turns selection mode off.
                            if (itemsByKey.size() == 0) {
                                actionMode.finish();
                            } else {
                                actionMode.invalidate();
                            }
                        }
                        // When nothing is left selected, the title update and row refresh are
                        // skipped.
                        if (itemsByKey.size() != 0) {
                            final int size = itemsByKey.size();
                            if (contextRef.get() != null) {
                                // The title is the count template filled with the map size; with
                                // three rows selected it is formatted with 3.
                                actionMode.setTitle(String.format(contextRef.get().getString(R.string
                                        .commonNumberTextChoosen), size));
                            }
                            // Rebinding the row redraws its checkbox from `item.selected`.
                            notifyItemChanged(position);
                        }
                    }
                }
            }
        };
        // For an empty input list `items` stays the empty list from its initializer.
        if (!refuelsVO.isEmpty()) {
            loadItems(refuelsVO);
        }
    }

    /**
     * Method for loading entries
     *
     * @param refuelsVO the list of {@link RefuelVO}
     */
    private void loadItems(final List<RefuelVO> refuelsVO) {
        // Replaces the whole list instead of appending; each row gets the entry id as its string
        // key and a month-year header from the entry's date.
        items = new ArrayList<>();
        //iterate through all entries
        for (int i = 0; i < refuelsVO.size(); i++) {
            //format month-year header
            final String headerData = formatMonthYear(refuelsVO.get(i).date);
            //create list item
            final RefuelVO refuelVO = refuelsVO.get(i);
            final RefuelListItem refuelListItem = new RefuelListItem(Long.toString(refuelVO .id),
                    refuelsVO.get(i), headerData);
            //add to list
            items.add(refuelListItem);
        }
    }

    @Override
    public long getHeaderId(final int position) {
        // Rows in the same month and year produce the same header string and so share one header
        // id; the loading row returns -1 instead of reading `items`.
        return (isLoadingPosition(position)) ? -1L : Math.abs(items.get(position).headerData.hashCode());
    }

    public int getItemType(final Object item) {
        // Every data row has the same type, 0.
        return 0;
    }

    @Override
    public BaseViewHolder createLoadingViewHolder(final View view) {
        // The loading flag makes the holder skip all child view lookups.
        return new RefuelViewHolder(view, true);
    }

    @Override
    public BaseViewHolder createItemViewHolder(final ViewGroup parent) {
        // The row is inflated against the parent for its layout params but not attached; the
        // RecyclerView attaches it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refuel_value, parent, false);
        return new RefuelViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RefuelViewHolder viewHolder = (RefuelViewHolder) holder;
        // The loading position has no item, so its header is left unbound.
        if (!isLoadingPosition(position)) {
            //get header data
            final String headerData = items.get(position).headerData;
            viewHolder.headerTitleView.setText(headerData);
        }
    }

    @Override
    public void bindItemViewHolder(final BaseViewHolder holder, final int position, final boolean isLoadingView) {
        final RefuelViewHolder viewHolder = (RefuelViewHolder) holder;
        if (!isLoadingView) {
            //get list item
            final RefuelListItem item = items.get(position);

            // The date omits the year because the sticky header already shows month and year.
            viewHolder.dateView.setText(DateUtils.formatDate(viewHolder.context, item.refuelVO.date, DateUtils
                    .DateStyle.DATE_NO_YEAR));
            viewHolder.timeView.setText(DateUtils.formatDate(viewHolder.context, item.refuelVO.date,
                    DateUtils.DateStyle.HOUR_MINUTE));

            final TextView tv = viewHolder.titleView;
            final double mileage = item.refuelVO.mileage;
            final double amount = item.refuelVO.fuelAmount;
            final double price = item.refuelVO.fuelPrice;
            final String currency = item.refuelVO.currency;
            final boolean isCalculated = item.refuelVO.edited;

            // The summary joins up to three parts with " | ", adding each only when its value is
            // above zero; with mileage 0, amount 40 and price above zero it reads "volume | price"
            // with no leading separator.
            final StringBuilder builder = new StringBuilder();

            if (mileage > 0) {
                builder.append(DistanceFormatter.formatDistance(viewHolder.context, viewHolder.settings
                        .getDistanceUnit(), mileage, viewHolder.context.getResources().getInteger(R.integer
                        .valueConfigMileageDecimalPlaces)));
            }
            if (amount > 0) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                // When `edited` is true the volume is shown as is; otherwise it is prefixed with
                // the "approximately" string.
                if (isCalculated) {
                    builder.append(viewHolder.context.getString(R.string.refuelDetailsUnitVolume, NumberFormatUtils
                            .formatNumber(amount, viewHolder.context.getResources().getInteger(R.integer
                                    .valueConfigFuelDecimalPlaces))));
                } else {
                    builder.append(String.format("%s %s", viewHolder.context.getString(R.string
                                            .refuelDetailsFillingQuantityApproximately),
                            viewHolder.context.getString(R.string.refuelDetailsUnitVolume, NumberFormatUtils
                                    .formatNumber(amount, viewHolder.context.getResources().getInteger(R.integer
                                            .valueConfigFuelDecimalPlaces)))));
                }
            }

            if (price > 0) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                // The currency code is looked up in the symbol map built from resources; a blank
                // symbol is shown as "-".
                final String symbol = (String) CurrencyUtils.getCurrencySymbols(viewHolder.context.getResources())
                        .get(currency);
                final String displayedSymbol;
                if (CompareUtils.isBlank(symbol)) {
                    displayedSymbol = "-";
                } else {
                    displayedSymbol = symbol;
                }
                builder.append(viewHolder.context.getString(R.string.refuelDetailsUnitPricePerUnit, NumberFormatUtils
                        .formatCurrencyDefault(price), displayedSymbol));
            }

            tv.setText(builder.toString());

            // City and address line are joined with ", ", and empty parts are dropped; with only
            // an address line the result is just that line.
            final String address = RefuelViewHolder.joinNonEmpty(item.refuelVO.city, item.refuelVO.addressLine);
            viewHolder.addressView.setText(address);

            //handle selection
            if (item.selectable) {
                // Rows are recycled, so visibility and checked state are set in both branches to
                // clear values left over from an earlier binding.
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(item.selected);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            //set listener
            viewHolder.listener = navigationListener;
        }
    }

    /**
     * Toggle selection mode
     */
    public final void toggleSelectionMode() {
        // Flipping the mode also resets every row to unselected and drops the selected map, so
        // entering and leaving selection both start from nothing selected.
        selectionMode = !selectionMode;
        final int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            final RefuelListItem item = items.get(i);
            // The loop runs to `getItemCount`, and the loading row is skipped here.
            if (!isLoadingPosition(i)) {
                item.selectable = selectionMode;
                item.selected = false;
                notifyItemChanged(i);
            }
        }
        itemsByKey.clear();
    }

    /**
     * Set the action mode and text and update the toolbar
     *
     * @param actionMode the action mode
     */
    public final void setActionMode(final ActionMode actionMode) {
        // The mode is stored only while the context is still reachable; passing null clears it.
        if (contextRef.get() != null) {
            this.actionMode = actionMode;
            if (actionMode != null) {
                // Right after `toggleSelectionMode` the map is empty, so the title shows 0.
                this.actionMode.setTitle(contextRef.get().getString(R.string.commonNumberTextChoosen,
                        itemsByKey.size()));
            }
        }
    }


    @Override
    public final void addItemAt(final Object item, final int position) {
        final RefuelVO refuelVO = (RefuelVO) item;

        final String headerData = formatMonthYear(refuelVO.date);
        final RefuelListItem refuelListItem = new RefuelListItem(Long.toString(refuelVO.id), refuelVO, headerData);
        // A row added during selection mode gets a checkbox like the others.
        refuelListItem.selectable = selectionMode;

        // If an equal row is already present, the entry is updated in place rather than inserted a
        // second time.
        if (items.contains(refuelListItem)) {
            new StringBuilder("entry already in list, only update with item=").append(refuelListItem);
            updateItem(refuelVO);
        } else {
            items.add(position, refuelListItem);
            notifyItemInserted(position);
        }
    }

    @Override
    public final void addItem(final Object item) {
        final RefuelVO refuelVO = (RefuelVO) item;
        //format month-year
        final String headerData = formatMonthYear(refuelVO.date);

        //create list item
        final RefuelListItem refuelListItem = new RefuelListItem(Long.toString(refuelVO.id), refuelVO, headerData);
        refuelListItem.selectable = selectionMode;
        if (items.contains(refuelListItem)) {
            new StringBuilder("entry already in list, only update with item=").append(refuelListItem);
            updateItem(refuelVO);
        } else {
            //add to list
            items.add(refuelListItem);
            // The appended row is reported as the last adapter position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The cast makes the call resolve to the private `RefuelVO` overload, not back to this method.
     */
    @Override
    public final void updateItem(final Object item) {
        //update the item
        updateItem((RefuelVO) item);
    }

    /**
     * Update list item by {@link RefuelVO}
     *
     * @param updatedEntry the updated entry
     */
    private void updateItem(final RefuelVO updatedEntry) {
        // The first row with a matching id gets the new entry and a recomputed header, so a
        // changed date moves it under another month; if nothing matches, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            final RefuelListItem refuelItem = items.get(i);
            if (refuelItem.refuelVO.id == updatedEntry.id) {
                refuelItem.refuelVO = updatedEntry;
                refuelItem.headerData = formatMonthYear(updatedEntry.date);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public final void addItems(final List items) {
        // Despite adding nothing, this removes each row that is selected and whose entry is
        // contained in the given list; the fragment calls it with the entries it just deleted. A
        // null or empty list does nothing.
        if (items != null && !items.isEmpty()) {
            // The loop walks backwards so that removing at `i` does not shift rows that have not
            // been visited yet.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                //get refuel list item
                final RefuelListItem refuelItem = this.items.get(i);
                if (!isLoadingPosition(i)) {
                    if (refuelItem.selected && items.contains(refuelItem.refuelVO)) {
                        removeItemByKey(refuelItem.id);
                        removeItemAt(i);
                    }
                }
            }
        }
    }

    /**
     * Removes the row with the matching entry id from both the selected map and the list.
     */
    @Override
    public final void removeItem(final Object item) {
        final RefuelVO refuelToCheck = (RefuelVO) item;
        for (int i = 0; i < items.size(); i++) {
            final RefuelListItem tripItem = items.get(i);
            if (!isLoadingPosition(i)) {
                if (refuelToCheck.id == tripItem.refuelVO.id) {
                    removeItemByKey(tripItem.id);
                    removeItemAt(i);
                }
            }
        }
    }

    @Override
    public final int indexOfItem(final Object item) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by entry id; the first match wins and -1 means not found.
            if (!isLoadingPosition(i) && items.get(i).refuelVO.id == ((RefuelVO) item).id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final List<RefuelListItem> getItems() {
        // The backing list itself is returned, not a copy.
        return items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        // The header holder uses the non-loading constructor, so its `headerTitleView` is looked
        // up in the header layout.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refuel_header, parent, false);
        return new RefuelViewHolder(view);
    }

    /**
     * Remove the item at corresponding position
     *
     * @param position position of the item to remove
     */
    private void removeItemAt(int position) {
        // Only the list is changed here; callers remove the key from `itemsByKey` before calling.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Format month and year by given date
     *
     * @param date the date to format
     * @return return formatted date
     */
    private static String formatMonthYear(final Date date) {
        // Both `Calendar.MONTH` and the `getMonths` array are zero-based, so month index 2 picks
        // the third month name. Calendar and month names use the default locale, and the year is
        // printed with `%s`, so it has no grouping separator.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        final int month = cal.get(Calendar.MONTH);
        final int year = cal.get(Calendar.YEAR);

        final DateFormatSymbols dfs = new DateFormatSymbols();
        final String[] months = dfs.getMonths();

        return String.format("%s %s", months[month], year);
    }
}
