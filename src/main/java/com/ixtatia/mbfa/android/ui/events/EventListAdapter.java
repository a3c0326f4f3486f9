/*
 * Binds a list of events into RecyclerView rows and sticky day headers. The items field is
 * assigned from outside and read by every callback; each row shows the event's time, a label for
 * its code taken from the event configuration, and its VIN when one is present. Header ids come
 * from the formatted day of each event, so consecutive events on the same day share one header
 * titled with that day.
 */
package com.ixtatia.mbfa.android.ui.events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.event.EventDescriptionVO;
import com.ixtatia.mbfa.android.domain.event.EventVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;

import java.util.Date;
import java.util.List;

/**
 * Displays the list of {@link EventVO} items, grouped under date headers.
 */
public final class EventListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {
    /**
     * Used for date formatting and string lookups; row and header views are inflated from the
     * parent's context instead.
     */
    private final Context context;
    /**
     * Assigned directly by the owner, which then calls notifyDataSetChanged; null means an empty
     * list.
     */
    List<EventVO> items = null;
    public EventListAdapter(final Context context) {
        this.context = context;
        items = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new EventViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final EventViewHolder holder_ = (EventViewHolder) holder;
        // Only called for positions below getItemCount, so items is non-null here.
        final EventVO data = items.get(position);

        /* Timestamp. */
        holder_.timestamp.setText(DateUtils.formatDate(context, data.timestamp, DateStyle.TIME));

        /* Event code and value. */
        final EventDescriptionVO eventDescriptionVO = (EventDescriptionVO) EventConfiguration.getEventDescriptions().get(data.code);
        // A code unknown to EventConfiguration, or one with no display type, shows '-' rather than
        // the raw code.
        if (eventDescriptionVO == null || eventDescriptionVO.displayType == null) {
            new StringBuilder("eventDescriptionVO for event=").append(data).append(" is missing!");
            holder_.code.setText("-");
        }
        else {
            // TEXT shows the configured description; every other display type shows the raw event
            // code.
            switch (eventDescriptionVO.displayType) {
                case TEXT:
                    holder_.code.setText(eventDescriptionVO.text);
                    break;
                default:
                    holder_.code.setText(data.code);
                    break;
            }
        }

        /* VIN only if available. */
        if (!CompareUtils.isBlank(data.vin)) {
            // The VIN follows the code after a ' | ' separator; the else branch clears it because
            // holders are reused and could still show a previous row's VIN.
            holder_.vin.setText(" | " + data.vin);
        }
        else {
            holder_.vin.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter is usable before items are assigned.
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getHeaderId(final int position) {
        // Events whose timestamps format to the same day string get the same id and are grouped;
        // all null timestamps share the commonUndefined header.
        return Math.abs(formatDate(items.get(position).timestamp).hashCode());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
        // Headers reuse EventViewHolder, and only its headerTitle is set for them.
        return new EventViewHolder(view);
    }

    @Override
    public final void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final EventViewHolder holder_ = (EventViewHolder) holder;
        final EventVO item = items.get(position);
        holder_.headerTitle.setText(formatDate(item.timestamp));
    }

    /**
     * @return Formatted date string or a default text if null.
     */
    private String formatDate(final Date date) {
        // Null timestamps fall back to the commonUndefined text; header ids and titles both go
        // through here, so they stay consistent.
        return date == null ? context.getString(R.string.commonUndefined) : DateUtils.formatDate(context, date, DateStyle.WORDS_DATE_ONLY);
    }

}
