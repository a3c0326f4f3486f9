/*
 * Feeds the picker dialog's list with either recurrence options or reminder options and marks the
 * currently chosen one. The constructor takes the value type and reads the matching current value
 * from the reminder. The fragment then calls one of setRecurrences or setReminders. Each bind
 * passes the item, its selected flag and the shared click listener to a ReminderValueViewHolder.
 * Which list is set decides both the rows shown and what getReminder or the recurrences field
 * index into.
 */
package com.ixtatia.mbfa.android.ui.reminder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public final class ReminderValueAdapter extends RecyclerView.Adapter {


    // #############################################################################################
    // VARIABLES

    private Context context;
    /**
     * Only one of the two selected values is set, according to the type given to the constructor;
     * the other stays null.
     */
    private ReminderService.Reminder selectedReminder;
    private ReminderService.Recurrence selectedRecurrence;
    private List<ReminderService.Reminder> reminders;
    /**
     * Package-visible so the fragment can read a recurrence back by click position.
     */
    List<ReminderService.Recurrence> recurrences;
    private DebouncedClickListener listener;


    // #############################################################################################
    // OVERRIDDEN / INHERITED METHODS

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {
        ReminderValueViewHolder holder = (ReminderValueViewHolder)rawHolder;
        // Recurrences are checked first; the fragment fills only one of the two lists per adapter.
        if (recurrences != null) {

            ReminderService.Recurrence recurrence = recurrences.get(position);
            // The row equal to the reminder's current value, compared with equals, is bound as
            // selected.
            if(selectedRecurrence != null && selectedRecurrence.equals(recurrence)) {
                holder.bindRecurrence(context, recurrence, true);
            } else {
                holder.bindRecurrence(context, recurrence, false);
            }

        } else if (reminders != null) {

            ReminderService.Reminder reminder = reminders.get(position);
            if(selectedReminder != null && selectedReminder.equals(reminder)) {
                holder.bindReminder(context, reminder, true);
            } else {
                holder.bindReminder(context, reminder, false);
            }

        }
        // The listener is reassigned on every bind, so recycled holders always carry it.
        holder.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        // Every row uses the same item_reminder_value layout.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_value, parent, false);
        return new ReminderValueViewHolder(view);
    }


    // #############################################################################################
    // PUBLIC CONSTRUCTORS

    public ReminderValueAdapter(Context context, ReminderDetailFragment.ValueType type, ReminderVO reminder,
                                DebouncedClickListener listener) {
        this.context = context;
        this.listener = listener;
        // For RECURRENCE the current recurrence is highlighted; for either reminder type, the
        // value in the matching slot is.
        if (type == ReminderDetailFragment.ValueType.RECURRENCE) {
            ReminderService.Recurrence selectedRecurrence = reminder.recurrence;
            this.selectedRecurrence = reminder.recurrence;
            this.selectedReminder = null;
        } if (type == ReminderDetailFragment.ValueType.FIRSTREMINDER) {
            this.selectedReminder = reminder.firstReminder;
            this.selectedRecurrence = null;
        } if (type == ReminderDetailFragment.ValueType.SECONDREMINDER) {
            this.selectedReminder = reminder.secondReminder;
            this.selectedRecurrence = null;
        }
    }


    // #############################################################################################
    // PUBLIC METHODS

    @Override
    public int getItemCount() {
        // There are zero rows until one of the setters has run.
        return (reminders != null) ? reminders.size() : (recurrences != null) ? recurrences.size() : 0;
    }


    public void setReminders(final List<ReminderService.Reminder> reminders) {
        // The caller's list is copied, so later changes to it do not affect the rows;
        // notifyDataSetChanged then redraws them.
        this.reminders = new ArrayList<>();
        this.reminders.addAll(reminders);
        for (ReminderService.Reminder refuelFuelType : this.reminders) {
            String key = refuelFuelType.textValue;
        }
        notifyDataSetChanged();
    }


    public void setRecurrences(final List<ReminderService.Recurrence> recurrences) {
        this.recurrences = new ArrayList<>();
        this.recurrences.addAll(recurrences);
        for (ReminderService.Recurrence refuelFuelType : this.recurrences) {
            String key = context.getString(refuelFuelType.text);
        }
        notifyDataSetChanged();
    }

    public ReminderService.Reminder getReminder(int position) {
        // Position indexes the filtered copy from setReminders, which matches the rows on screen.
        return reminders.get(position);
    }

}
