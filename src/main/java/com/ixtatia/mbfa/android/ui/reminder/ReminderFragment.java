/*
 * Lists the reminders that ReminderService returns in sorted order, and reloads them on every
 * resume so that changes made on the detail screen show up when the user comes back. The inner
 * adapter reads the shared reminders field on each bind, so the field has to be replaced before
 * notifyDataSetChanged runs. Each row shows the reminder's next valid date and a switch whose
 * change is saved straight back through the service. A row tap and the create menu item both open
 * the reminder detail screen, and a different bundle key tells it which case applies.
 */
package com.ixtatia.mbfa.android.ui.reminder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder;
import com.ixtatia.mbfa.android.ui.common.pagination.DividerDecoration;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The reminders of the active vehicle, the next due first: a tap opens the reminder, the switch turns its
 * notifications on or off, the menu creates a new one.
 */
public final class ReminderFragment extends BaseFragment {

    // #############################################################################################
    // VARIABLES

    @Inject ReminderService reminderService;
    @InjectView(R.id.reminder_recycler_view) private RecyclerView recyclerView;
    /**
     * Starts empty, so the adapter attached in onViewCreated reports zero rows until onResume
     * loads the list; the field is replaced, not filled in place.
     */
    List<ReminderVO> reminders = new ArrayList<ReminderVO>();


    // #############################################################################################
    // OVERRIDDEN / INHERITED METHODS

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called, so the create action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reminder, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // The adapter is created once per view; its rows come from the reminders field, which
        // onResume loads later.
        recyclerView.setAdapter(new ReminderListAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.navigationTitleReminder));
        // Reloaded on each resume rather than once, so a reminder created or edited on the detail
        // screen appears here.
        reminders = reminderService.getSortedReminders();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.reminder_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            final Bundle bundle = new Bundle();
            // The detail screen gets a create flag instead of a reminder entry; openReminder sends
            // the other key.
            bundle.putBoolean("Reminder_Create", true);
            ((NavigationView) getActivity()).getNavigationManager()
                    .navigate(NavigationService.Action.REMINDER_DETAIL, bundle, false, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // #############################################################################################
    // METHODS

    void openReminder(final ReminderVO reminder) {
        final Bundle bundle = new Bundle();
        // The tapped reminder is passed as a Parcelable under REMINDER_ENTRY, so ReminderVO has to
        // stay Parcelable.
        bundle.putParcelable("REMINDER_ENTRY", reminder);
        ((NavigationView) getActivity()).getNavigationManager()
                .navigate(NavigationService.Action.REMINDER_DETAIL, bundle, false, true);
    }

    final class ReminderListAdapter extends RecyclerView.Adapter<ReminderViewHolder> {

        @Override
        public ReminderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false);
            return new ReminderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ReminderViewHolder holder, final int position) {
            final ReminderVO reminder = reminders.get(position);
            final List<Date> dates = reminderService.calculateValidDates(reminder);
            // The first of the calculated valid dates is shown; when the service returns none, the
            // reminder's own stored date is used instead.
            final Date next = dates.isEmpty() ? reminder.date : dates.get(0);
            holder.title.setText(reminderService.getDisplayText(reminder));
            holder.date.setText(getString(R.string.reminderDetailTimeValue,
                    DateUtils.formatDate(getActivity(), next, DateUtils.DateStyle.DEFAULT),
                    DateUtils.formatDate(getActivity(), next, DateUtils.DateStyle.HOUR_MINUTE)));
            // The old listener is removed before setChecked because a recycled holder still
            // carries the listener of the reminder it showed before; without this, setting the new
            // state would write that value into the wrong reminder through updateReminder.
            holder.enabled.setOnCheckedChangeListener(null);
            holder.enabled.setChecked(reminder.enabled);
            holder.enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // The reminder object in the list is changed in place and then saved, so the
                    // row stays consistent without reloading the list.
                    reminder.enabled = isChecked;
                    reminderService.updateReminder(reminder);
                }
            });
            // The listener captures the bound reminder instead of using the position argument, so
            // it opens the reminder of this bind.
            holder.listener = new DebouncedClickListener() {
                @Override
                public void onItemClick(final View v, final int position) {
                    openReminder(reminder);
                }
            };
        }

        @Override
        public int getItemCount() {
            return reminders.size();
        }
    }

    static final class ReminderViewHolder extends ClickableViewHolder {
        final TextView title;
        final TextView date;
        final Switch enabled;

        ReminderViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.reminderItemTitle);
            date = (TextView) itemView.findViewById(R.id.reminderItemDate);
            enabled = (Switch) itemView.findViewById(R.id.reminderItemEnabled);
        }
    }
}
