/*
 * Keeps the trip log rows in the synchronized list items and shows them in a RecyclerView with
 * sticky date headers, while the Pageable methods insert, update and remove rows and report each
 * size change to a TripCountListener. Binding fills each row with times, places, distance,
 * duration and type icon, and queues a TripAddressTask per row on a single-thread executor.
 * Selection state lives in three places kept in step: each item's selected flag, the inherited
 * keyed collection itemsByKey, and the row checkboxes. The action mode title shows the size of
 * itemsByKey. The context is held weakly, so the methods that need resources do nothing when it is
 * gone.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.common.pagination.BaseViewHolder;
import com.ixtatia.mbfa.android.ui.common.pagination.PaginationAdapter;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.DrawableUtils;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.common.pagination.Pageable;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Adapter for list of trips in the trip log screen that implements the pagination functionality.
 * 
 */
public final class TripListAdapter extends PaginationAdapter implements StickyRecyclerHeadersAdapter, Pageable {

    /**
     * Click listener for trip items.
     */
    private final DebouncedClickListener clickListener;

    /**
     * Checkbox visible.
     */
    boolean checkboxesVisible;

    /**
     * Selection mode active.
     */
    boolean selectionMode;

    /**
     * Executor for loading the address information of the trips.
     */
    private final Executor executor;

    /**
     * Listener for count changes in the list.
     */
    TripCountListener listener;

    /**
     * Trips visible on the screen.
     */
    List<TripListItem> items = Collections.synchronizedList(new ArrayList<TripListItem>());

    /**
     * Context that owns this adapter.
     */
    final WeakReference<Context> contextRef;

    /**
     * Ends the selection mode of the adapter, used by the click listener.
     */
    static boolean access$7500(final TripListAdapter adapter) {
        // Turns off selection mode, so later binds stop selecting every row; TripItemClickListener
        // calls this before toggling a single row. The return value is always false.
        adapter.selectionMode = false;
        return false;
    }

    /**
     * Clears all selected entries of the adapter, used by the selection task.
     */
    static void access$7700(final TripListAdapter adapter) {
        // Empties only the selection keys; item.selected flags are untouched, which is why
        // DeleteTripsTask sets each flag afterwards.
        adapter.itemsByKey.clear();
    }

    /**
     * Creates a trip list adapter.
     * 
     * @param context
     *            - Context for data loading and UI that owns this adapter.
     */
    public TripListAdapter(final Context context) {
        super();
        // A weak reference lets the owning context go away while the adapter lives; every later
        // contextRef.get() is checked for null first.
        this.contextRef = new WeakReference<Context>(context);
        // One worker thread, so address lookups run one at a time in the order their rows were
        // bound.
        this.executor = Executors.newSingleThreadExecutor();
        this.checkboxesVisible = false;
        // One listener instance is shared by all rows and handed to each view holder during
        // binding.
        this.clickListener = new TripItemClickListener(this);
    }

    @Override
    public BaseViewHolder createLoadingViewHolder(View view) {
        // Loading rows get a view holder built with the flag set to true; item and header rows use
        // the one-argument constructor.
        return new TripViewHolder(view, true);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_checkable, parent, false);
        return new TripViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
        return new TripViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripViewHolder viewHolder = (TripViewHolder) holder;
        // Loading positions are skipped, so their header text is left as it was.
        if (!isLoadingPosition(position)) {
            TripListItem curItem = items.get(position);
            viewHolder.headerView.setText(curItem.headerData);
        }
    }

    @Override
    public void bindItemViewHolder(final BaseViewHolder holder, final int position, final boolean bindHeaderOnly) {
        final TripViewHolder viewHolder = (TripViewHolder) holder;
        if (!bindHeaderOnly) {
            final TripListItem curItem = items.get(position);
            // A recycled holder may still have a lookup running for the trip it showed before;
            // cancelling it first keeps one task per holder.
            if (viewHolder.addressTask != null) {
                viewHolder.addressTask.cancel(true);
                viewHolder.addressTask = null;
            }
            // A lookup starts if either end has coordinates, e.g. a departure with coordinates and
            // a missing arrival still queues one.
            if (TripUtils.hasCoordinates(curItem.arrivalLocation) || TripUtils.hasCoordinates(curItem.departureLocation)) {
                viewHolder.addressTask = new TripAddressTask(viewHolder.itemView.getContext(), this, position, curItem);
                executor.execute(viewHolder.addressTask.future());
            }
            viewHolder.listener = clickListener;
            if (contextRef.get() != null) {
                // fill in the fallback texts for departure and arrival
                final Context context = contextRef.get();
                final TripVO trip = curItem.trip;
                if (context != null && trip != null) {
                    new StringBuilder("TripUtils: ").append(String.format("Update trip address data. Departure=%s, Arrival=%s",
                            trip.departureLocation, trip.arrivalLocation));
                    // Fallback texts are written onto the TripVO itself: a missing location gives
                    // the localized no-location string, otherwise coordinates give "latitude,
                    // longitude", e.g. 48.1 and 11.5 give "48.1, 11.5". If neither check holds,
                    // the earlier fallback is kept.
                    if (TripUtils.isLocationMissing(trip.departureLocation)) {
                        trip.departureFallbackString = context.getString(R.string.carlocatorTextErrorNoLocation);
                    } else if (TripUtils.hasCoordinates(trip.departureLocation)) {
                        trip.departureFallbackString = trip.departureLocation.latitude + ", " + trip.departureLocation.longitude;
                    }
                    if (TripUtils.isLocationMissing(trip.arrivalLocation)) {
                        trip.arrivalFallbackString = context.getString(R.string.carlocatorTextErrorNoLocation);
                    } else if (TripUtils.hasCoordinates(trip.arrivalLocation)) {
                        trip.arrivalFallbackString = trip.arrivalLocation.latitude + ", " + trip.arrivalLocation.longitude;
                    }
                }
            }
            // Status 1 shows "-" as arrival time, the detection-canceled text as arrival place,
            // and details with only the distance unit label plus the note when one exists.
            if (curItem.trip.tripStatus == 1) {
                viewHolder.arrivalTimeView.setText("-");
                viewHolder.arrivalPlaceView.setText(viewHolder.itemView.getContext().getString(R.string.logBookTextTripDetectionCanceled));
                viewHolder.arrivalPlaceExtraView.setText("");

                // show details
                if (CompareUtils.isBlank(curItem.note)) {
                    viewHolder.detailsView.setText(viewHolder.itemView.getContext().getString(R.string.logBookTripDetailsCanceledNoNote,
                            DistanceFormatter.getUnitLabel(viewHolder.detailsView.getContext(), viewHolder.appSettings.getDistanceUnit())));
                } else {
                    viewHolder.detailsView.setText(viewHolder.itemView.getContext().getString(R.string.logBookTripDetailsCanceledWithNote,
                            DistanceFormatter.getUnitLabel(viewHolder.detailsView.getContext(), viewHolder.appSettings.getDistanceUnit()), curItem.note));
                }
            }
            // Status 0 binds the full arrival and details; for statuses other than 0 and 1 these
            // views keep whatever they were last set to.
            if (curItem.trip.tripStatus == 0) {
                viewHolder.arrivalTimeView.setText(curItem.arrivalTime);
                // With a missing name or location the fallback string is shown; otherwise street
                // goes to the main view and ", " plus locality to the extra view, e.g. "Main St"
                // and ", Springfield".
                if (TripUtils.isNameMissing(curItem.trip.arrivalLocation) || TripUtils.isLocationMissing(curItem.trip.arrivalLocation)) {
                    viewHolder.arrivalPlaceView.setText(curItem.trip.arrivalFallbackString);
                    viewHolder.arrivalPlaceExtraView.setText("");
                } else {
                    viewHolder.arrivalPlaceView.setText(curItem.trip.arrivalLocation.street);
                    final StringBuilder place = new StringBuilder();
                    place.append(", ").append(curItem.trip.arrivalLocation.locality);
                    viewHolder.arrivalPlaceExtraView.setText(place.toString());
                }

                // Distance and duration
                String distance = null;
                // A negative mileage marks an unknown reading and shows "-"; otherwise the
                // difference is formatted with the app settings, e.g. 12500 - 12480 = 20.
                if (curItem.arrivalMileage < 0 || curItem.departureMileage < 0) {
                    distance = "-";
                } else {
                    distance = DistanceFormatter.formatMileage(viewHolder.rowView.getContext(), viewHolder.appSettings,
                            curItem.arrivalMileage - curItem.departureMileage);
                }
                // Duration is the difference in milliseconds; splitDuration yields two strings
                // passed as the first and second duration arguments of the details text.
                long duration = curItem.arrivalDate.getTime() - curItem.departureDate.getTime();
                String[] durationSplit = TripUtils.splitDuration(duration);
                if (CompareUtils.isBlank(curItem.note)) {
                    if (curItem.trip.tripStatus == 0) {
                        viewHolder.detailsView.setText(viewHolder.itemView.getContext().getString(R.string.logBookTripDetailsHoursMinutesNoNote, distance,
                                DistanceFormatter.getUnitLabel(viewHolder.detailsView.getContext(), viewHolder.appSettings.getDistanceUnit()), durationSplit[0],
                                durationSplit[1]));
                    }
                } else {
                    if (curItem.trip.tripStatus == 0) {
                        viewHolder.detailsView.setText(viewHolder.itemView.getContext().getString(R.string.logBookTripDetailsHoursMinutesWithNote, distance,
                                DistanceFormatter.getUnitLabel(viewHolder.detailsView.getContext(), viewHolder.appSettings.getDistanceUnit()), durationSplit[0],
                                durationSplit[1], curItem.note));
                    }
                }
            }
            // Departure time and place are bound for every status.
            viewHolder.departureTimeView.setText(curItem.departureTime);
            if (TripUtils.isNameMissing(curItem.trip.departureLocation) || TripUtils.isLocationMissing(curItem.trip.departureLocation)) {
                viewHolder.departurePlaceView.setText(curItem.trip.departureFallbackString);
                viewHolder.departurePlaceExtraView.setText("");
            } else {
                viewHolder.departurePlaceView.setText(curItem.trip.departureLocation.street);
                final StringBuilder place = new StringBuilder();
                place.append(", ").append(curItem.trip.departureLocation.locality);
                viewHolder.departurePlaceExtraView.setText(place.toString());
            }

            // Type 0 shows the business icon; any other value shows the private icon.
            if (curItem.type == 0) {
                viewHolder.typeIcon.setImageDrawable(DrawableUtils.getDrawable(viewHolder.itemView.getContext(), R.drawable.business_icon));
            } else {
                viewHolder.typeIcon.setImageDrawable(DrawableUtils.getDrawable(viewHolder.itemView.getContext(), R.drawable.private_icon));
            }

            // The checkbox state comes from item.selected and its visibility from item.selectable,
            // which toggleCheckboxes and the add methods set.
            viewHolder.checkBox.setChecked(curItem.selected);
            if (curItem.selectable) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // In selection mode every bound row is selected and added to itemsByKey; passing false
            // for refreshOffscreen keeps binding from asking for another refresh of the same row.
            if (selectionMode) {
                updateSelection(viewHolder.rowView, curItem, position, true, false);
            }
        }
    }

    /**
     * @see com.ixtatia.mbfa.android.ui.common.pagination.Pageable#indexOfItem (java.lang.Object)
     */
    @Override
    public int indexOfItem(final Object data) {
        // Returns the index of the first row whose departure is earlier than the new trip's, so a
        // list ordered newest first stays ordered: rows departing at 10:00 and 8:00 give index 1
        // for a 9:00 trip. A null departure date, or no earlier row, gives the list size.
        final TripVO tripVo = (TripVO) data;
        final Date newDepartureDate = tripVo.departureDate;
        final List<TripListItem> items = getItems();
        final int count = items.size();
        int position = count; // default at end of list
        for (int i = 0; i < count; i++) {
            if ((newDepartureDate != null) && newDepartureDate.after(items.get(i).departureDate)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * @see com.ixtatia.mbfa.android.ui.common.pagination.Pageable#addItem(java.lang.Object)
     */
    @Override
    public void addItem(final Object trip) {
        final TripVO newTrip = (TripVO) trip;

        // The size read before adding is the index the appended row will take, and so the position
        // reported as inserted.
        final int index = items.size();
        TripListItem newItem = new TripListItem(newTrip, getDateHeader(newTrip));
        newItem.selectable = checkboxesVisible;
        // A row equal to an existing one is not added again; only the existing row's data and
        // header are refreshed, with no insert notification or count change.
        if (!items.contains(newItem)) {
            // During selection mode a new row joins itemsByKey at once; its selected flag is set
            // when it is bound.
            if (selectionMode) {
                putItemByKey(newTrip.tripId, newItem); // add already selected to the hash map
            }
            items.add(newItem);
            notifyItemInserted(index);
            notifyCountChanged();
        } else {
            new StringBuilder("entry already in list, only update with item=").append(newItem);
            updateTripInList(newTrip);
        }
    }

    /**
     * @see com.ixtatia.mbfa.android.ui.common.pagination.Pageable#addItemAt(java.lang.Object, int)
     */
    @Override
    public void addItemAt(final Object trip, final int position) {
        final TripVO newTrip = (TripVO) trip;
        TripListItem newItem = new TripListItem(newTrip, getDateHeader(newTrip));
        newItem.selectable = checkboxesVisible;
        if (!items.contains(newItem)) {
            if (selectionMode) {
                putItemByKey(newTrip.tripId, newItem); // add already selected to the hash map
            }
            // The position must lie between 0 and the current size, or List.add throws
            // IndexOutOfBoundsException.
            items.add(position, newItem);
            notifyItemInserted(position);
            notifyCountChanged();
        } else {
            new StringBuilder("entry already in list, only update with item=").append(newItem);
            updateTripInList(newTrip);
        }
    }

    /**
     * @see com.ixtatia.mbfa.android.ui.common.pagination.Pageable#removeItem(java.lang.Object)
     */
    @Override
    public void removeItem(final Object trip) {
        // Wraps the single trip in a list so removal shares the backward scan in removeTrips.
        removeTrips(Collections.singletonList((TripVO) trip));
    }

    @Override
    public void updateItem(final Object trip) {
        TripVO newTrip = (TripVO) trip;
        // Only the row data changes here; no adapter change notification is sent.
        updateTripInList(newTrip);
    }

    /**
     * Update trip in the list.
     * 
     * @param newTrip
     *            - Updated trip.
     */
    private void updateTripInList(final TripVO newTrip) {
        for (TripListItem item : items) {
            // The first row with the same tripId gets its fields and date header recomputed; if
            // none matches, nothing changes.
            if (newTrip.tripId.equals(item.trip.tripId)) {
                item.populateFromTrip(newTrip);
                item.headerData = getDateHeader(newTrip);
                break;
            }
        }
    }

    @Override
    public void addItems(List data) {
        // Each trip goes through addItem, so it is appended with the duplicate check and one
        // insert notification per new row.
        for (Object trip : data) {
            addItem(trip);
        }
    }

    /**
     * Notify the registered listener of count changes.
     */
    void notifyCountChanged() {
        if (listener != null) {
            // Reports getItemCount() from the adapter rather than items.size().
            listener.onCountChanged(TripListAdapter.this.getItemCount());
        }
    }

    /**
     * Removes the trips from the adapter.
     * 
     * @param tripsToRemove
     *            - Trips to remove.
     */
    private void removeTrips(final List<TripVO> tripsToRemove) {
        TripVO curTrip;
        TripListItem curItem;
        // Walking backwards means removing index i does not shift the indices still to visit. The
        // inner break stops after the first match, so at most one row is removed per position. The
        // row's id leaves itemsByKey before the row leaves items.
        for (int i = items.size() - 1; i >= 0; i--) {
            for (TripVO tripForRemoval : tripsToRemove) {
                if (!isLoadingPosition(i)) {
                    curItem = items.get(i);
                    curTrip = curItem.trip;
                    if (curTrip.equals(tripForRemoval)) {
                        removeItemByKey(items.get(i).id); // remove from the selection first
                        items.remove(i);
                        notifyItemRemoved(i);
                        notifyCountChanged();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Update the selection state of an element and add/remove from the selected collection.
     * 
     * @param selectedView
     *            - Selected view.
     * @param item
     *            - Selected item.
     * @param position
     *            - Position of the view in the list (0 based).
     * @param selected
     *            - New selection state.
     * @param refreshOffscreen
     *            - Refresh item if offscreen.
     */
    public void updateSelection(final View selectedView, final TripListItem item, final int position, final boolean selected, final boolean refreshOffscreen) {
        // Adds or removes the id only when its presence differs from the requested state, then
        // mirrors the state onto the view's checkbox, if the view has one, and onto item.selected.
        if (selected) {
            if (!containsKey(item.id)) {
                putItemByKey(item.id, item);
            }
        } else {
            if (containsKey(item.id)) {
                removeItemByKey(item.id);
            }
        }
        final CheckBox cB = (CheckBox) selectedView.findViewById(R.id.trip_checkBox);
        if (cB != null) {
            cB.setChecked(selected);
        }
        item.selected = selected;
        // Click handling passes true; binding passes false.
        if (refreshOffscreen) {
            refreshItemIfOffscreen(position);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the absolute hash of the header text, so rows with the same date text
        // share one sticky header; loading positions get -1.
        return (isLoadingPosition(position)) ? -1 : Math.abs(items.get(position).headerData.hashCode());
    }

    /**
     * Get the date header for a trip.
     * 
     * @param trip
     *            Trip to create the header date.
     * @return Header date.
     */
    private String getDateHeader(final TripVO trip) {
        // Without a context the header is the empty string.
        String result = "";
        if (contextRef.get() != null) {
            // The current year is read before setTime overwrites the calendar; a trip from an
            // earlier or later year gets the header style with the year.
            Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            calendar.setTime(trip.departureDate);
            final int ty = calendar.get(Calendar.YEAR);
            if (year != ty) {
                result = DateUtils.formatDate(contextRef.get(), trip.departureDate, DateStyle.TRIP_HEADER_WITH_YEAR);
            } else {
                result = DateUtils.formatDate(contextRef.get(), trip.departureDate, DateStyle.TRIP_HEADER);
            }

        }
        return result;
    }

    /**
     * Toggle the visibility of checkboxes on the screen.
     */
    public synchronized void toggleCheckboxes() {
        // Leaves selection mode and flips checkbox visibility. Each row's selectable follows the
        // new visibility and its selected flag is cleared. The loop checks position 0, not each
        // row's index, so either all rows are updated or none.
        selectionMode = false;
        checkboxesVisible = !checkboxesVisible;
        for (TripListItem el : items) {
            if (!isLoadingPosition(0) && el != null) {
                el.selectable = checkboxesVisible;
                el.selected = false;
            }
        }
        // clear all selected entries
        itemsByKey.clear();
        refreshVisibleItems();
    }

    /**
     * Deselects all trips.
     */
    public void clearSelection() {
        // Deselects rows without changing selection mode or checkbox visibility.
        for (TripListItem item : items) {
            if (item != null) {
                item.selected = false;
            }
        }
        itemsByKey.clear();
        refreshVisibleItems();
    }

    /**
     * Invalidates the current action mode.
     */
    public void invalidateActionMode() {
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    /**
     * Sets the current action mode.
     * 
     * @param actionMode
     *            - Action mode rendered.
     */
    public void setActionMode(final ActionMode actionMode) {
        // The action mode is stored only while the context is alive, and its title starts from the
        // current selection count.
        if (contextRef.get() != null) {
            this.actionMode = actionMode;
            if (actionMode != null) {
                this.actionMode.setTitle(contextRef.get().getString(R.string.commonNumberTextChoosen, itemsByKey.size()));
            }
        }
    }

    /**
     * Finishes the current action mode.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Updates the action mode title for the passed amount of selected items.
     * 
     * @param selected
     *            - Amount of selected items to be displayed in the title.
     */
    public void updateActionTitle(final int selected) {
        // Does nothing when the context is gone or no action mode is set.
        if (contextRef.get() != null && actionMode != null) {
            actionMode.setTitle(contextRef.get().getString(R.string.commonNumberTextChoosen, selected));
        }
    }

    /**
     * Current action bar.
     */
    ActionMode actionMode;

    @Override
    public List<TripListItem> getItems() {
        return items;
    }

    /**
     * Gets the trips of the listed items.
     * 
     * @return Trips of the listed items.
     */
    public List<TripVO> getSelectedTrips() {
        // Adds the trip of each row unless the running counter points at a loading position; the
        // counter only advances after a row is added, and item.selected is not checked.
        List<TripVO> result = new ArrayList<TripVO>();
        int index = 0;
        for (Object item : items) {
            if (!isLoadingPosition(index)) {
                result.add(((TripListItem) item).trip);
                index++;
            }
        }
        return result;
    }
}
