/*
 * Shows a time picker dialog whose title and starting hour and minute come from the arguments set
 * in newInstance, and hands the time the user sets to the ResizeListener through onResize.
 */
package com.ixtatia.mbfa.android.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

/**
 * Dialog in which the user picks a time of day; the listener gets the hour and minute picked.
 */
public class TimePickerFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";

    private ResizeListener listener;

    public static TimePickerFragment newInstance(String title, int hour, int minute, ResizeListener listener) {
        final TimePickerFragment fragment = new TimePickerFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        fragment.setArguments(args);
        // The listener is kept only in this field, not in the arguments; when it is null,
        // onTimeSet skips the call and the picked time goes nowhere.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog starts at the hour and minute from the arguments and shows a 24-hour or AM/PM
        // clock as the device's time format setting says.
        final TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (listener != null) {
                    listener.onResize(hourOfDay, minute);
                }
            }
        }, getArguments().getInt(ARG_HOUR), getArguments().getInt(ARG_MINUTE), DateFormat.is24HourFormat(getActivity()));
        dialog.setTitle(getArguments().getString(ARG_TITLE));
        return dialog;
    }
}
