/*
 * Binds one picker row: a button whose label is the option's text and whose activated state marks
 * the current selection. Recurrence labels are plain string resources, while reminder labels are
 * format strings filled with the reminder's textValue.
 */
package com.ixtatia.mbfa.android.ui.reminder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder;

public final class ReminderValueViewHolder extends ClickableViewHolder {


    // #############################################################################################
    // PRIVATE VARIABLES
    private Button button;


    // #############################################################################################
    // PUBLIC CONSTRUCTORS

    public ReminderValueViewHolder(final View itemView) {
        super(itemView);
        button = (Button) itemView.findViewById(R.id.btnReminderValue);
    }


    // #############################################################################################
    // PUBLIC METHODS

    public void bindRecurrence(Context context, ReminderService.Recurrence recurrence, boolean selected) {
        button.setText(context.getString(recurrence.text));
        // message is built but not written anywhere
        final StringBuilder sb = new StringBuilder();
        sb.append("Bind Reminder Value: ").append(recurrence);
        // setActivated flags the row as the current value; how that looks depends on the button's
        // drawable states.
        button.setActivated(selected);
    }

    public void bindReminder(Context context, ReminderService.Reminder reminder, boolean selected) {
        // The resource string is a format pattern and textValue is its argument.
        button.setText(String.format(context.getString(reminder.text), reminder.textValue));
        // message is built but not written anywhere
        final StringBuilder sb = new StringBuilder();
        sb.append("Bind Reminder Value: ").append(reminder);
        button.setActivated(selected);
    }
}
