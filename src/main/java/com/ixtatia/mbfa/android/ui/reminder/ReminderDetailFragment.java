/*
 * Shows one reminder for editing, or builds a new one when the arguments ask for creation.
 * onViewCreated decides the mode; when creating, it adds a done button that creates the reminder
 * and navigates back. onResume fills the fields from the reminder and wires the date, recurrence
 * and reminder pickers plus the title and note watchers. onPause saves and unhooks the watchers.
 * Every picker writes straight into the shared reminder object, and saveChanges stores it only in
 * edit mode and only when a field differs from the stored copy.
 */
package com.ixtatia.mbfa.android.ui.reminder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.DeviceEnvironment;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService.Recurrence;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService.Reminder;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.ResizeListener;
import com.ixtatia.mbfa.android.ui.common.dialog.TimePickerFragment;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.common.view.SafeDatePickerDialog;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.inject.InjectView;

public final class ReminderDetailFragment extends BaseFragment {

    // #############################################################################################
    // VARIABLES

    @Inject ReminderService reminderService;
    @Inject private VehicleService vehicleService;
    @Inject NavigationBackStack navigationService;

    /**
     * The reminder being edited: every picker and watcher changes this object in place. It comes
     * from the arguments or is created fresh in onViewCreated.
     */
    ReminderVO reminder;
    @InjectView(R.id.reminderDetailEditTitle) EditTextView titleEdit;
    @InjectView(R.id.reminderDetailEditDate) EditTextView dateEdit;
    @InjectView(R.id.reminderDetailEditRecurrence) private EditTextView recurrenceEdit;
    @InjectView(R.id.reminderDetailEditFirstReminder) private EditTextView firstReminderEdit;
    @InjectView(R.id.reminderDetailEditSecondReminder) private EditTextView secondReminderEdit;
    @InjectView(R.id.reminderDetailEditNote) EditTextView noteEdit;
    /**
     * True when the arguments request creation. It turns off saveChanges and turns on the submit
     * toolbar.
     */
    private boolean creating;

    /**
     * The watchers are kept so that onPause can remove the exact instances that onResume added.
     */
    private TextWatcher titleWatcher;
    private TextWatcher noteWatcher;
    /**
     * Holds the last picker dialog shown by any of the three value fields.
     */
    AlertDialog dialog;
    /**
     * Title shown in the activity; onResume sets it from reminderService.getDisplayText.
     */
    private String currentTitle;
    /**
     * Adapter of the currently open picker. Item clicks read values back from it by position, so
     * it must be the adapter of the dialog that was clicked.
     */
    ReminderValueAdapter valueAdapter;


    // #############################################################################################
    // OVERRIDDEN / INHERITED METHODS

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reminder_detail, container, false);
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        // Without arguments the reminder stays null and creating stays false, and onResume then
        // skips filling the fields.
        if (arguments != null) {
            reminder = arguments.getParcelable("REMINDER_ENTRY");
            creating = arguments.getBoolean("Reminder_Create", false);
        }

        // In create mode any reminder passed in the arguments is replaced by a fresh one.
        if (creating) {

            final Calendar now = Calendar.getInstance();

            // The new reminder starts at the current time with no recurrence, no first or second
            // reminder, and empty title and note. It belongs to the active vehicle.
            reminder = new ReminderVO(
                    "",
                    "",
                    now.getTime(),
                    ReminderService.Recurrence.NEVER,
                    ReminderService.Reminder.WITHOUT,
                    ReminderService.Reminder.WITHOUT,
                    "",
                    true,
                    vehicleService.getActiveVehicle().id);

            // A submit toolbar is inserted as the first child of the content layout, which is made
            // visible, only in create mode.
            final ViewGroup contentLayout = (ViewGroup) view.findViewById(R.id.contentLayout);
            final View toolbarSubmit = getActivity().getLayoutInflater()
                    .inflate(R.layout.toolbar_submit, contentLayout, false);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addView(toolbarSubmit, 0);
            view.findViewById(R.id.toolbar_button_done)
                    .setOnClickListener(new View.OnClickListener() {
                        // Create mode stores the reminder only here. saveChanges does nothing
                        // while creating, so leaving without pressing done keeps the new reminder
                        // in memory only.
                        @Override public void onClick(final View v) {
                            reminderService.createReminder(reminder);
                            navigationService.navigateBack(getActivity());
                        }
                    });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On the first resume currentTitle is still null; the title is set again below once the
        // reminder is known.
        getActivity().setTitle(currentTitle);
        // In create mode the navigation toggle is enabled and the toolbar hidden; onPause undoes
        // both in either mode.
        if (creating) {
            ((NavigationView) getActivity()).setToggleEnabled(true);
            ActionBarUtils.hideToolbar(getActivity());
        }
        // The fields are filled before the text watchers are added further down, so these setText
        // calls do not write back into the reminder through them.
        if (reminder != null) {
            currentTitle = reminderService.getDisplayText(reminder);
            getActivity().setTitle(currentTitle);
            titleEdit.setText(currentTitle);

            // The date field shows two formatted parts, date and hour-minute, inserted into the
            // reminderDetailTimeValue string.
            dateEdit.setText(
                    getString(
                            R.string.reminderDetailTimeValue,
                            DateUtils.formatDate(getActivity(), reminder.date, DateUtils.DateStyle.DEFAULT),
                            DateUtils.formatDate(getActivity(), reminder.date, DateUtils.DateStyle.HOUR_MINUTE)));

            refreshRecurrenceText();
            // The three labels are refreshed from the reminder's current recurrence and reminder
            // slots; the same methods run again after each picker choice.
            refreshFirstReminderText();
            refreshSecondReminderText();

            noteEdit.setText(reminder.note);
        }

        // Date editing runs in two steps, a date picker followed by a time picker. reminder.date
        // is written only in the time picker's callback.
        dateEdit.setCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar starts at the reminder's date, or now if there is none. Both
                // callbacks capture it, so the chosen day carries into the time step.
                final Calendar now = GregorianCalendar.getInstance();
                if (reminder != null && reminder.date != null) {
                    now.setTime(reminder.date);
                } else {
                    now.setTime(new Date());
                }
                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so
                // the month passes through unchanged.
                int day = now.get(Calendar.DAY_OF_MONTH);
                int month = now.get(Calendar.MONTH);
                int year = now.get(Calendar.YEAR);
                SafeDatePickerDialog dialog = new SafeDatePickerDialog(
                        getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // The picked day, month and year overwrite the shared calendar
                                // while its hour and minute stay. Those hour and minute values
                                // become the time picker's starting values.
                                now.set(Calendar.DAY_OF_MONTH, day);
                                now.set(Calendar.MONTH, month);
                                now.set(Calendar.YEAR, year);

                                int hours = now.get(Calendar.HOUR_OF_DAY);
                                int minutes = now.get(Calendar.MINUTE);

                                // The time picker starts at the calendar's hour and minute, taken
                                // from the reminder's date or the current time.
                                TimePickerFragment timePicker = TimePickerFragment.newInstance(
                                        getString(R.string.refuelDetailsTime),
                                        hours,
                                        minutes,
                                        new ResizeListener() {
                                            @Override
                                            public void onResize(int hourOfDay, int minuteOfHour) {
                                                // Hour and minute complete the date. It is then
                                                // written to the reminder, shown in FULL style, and
                                                // saved at once in edit mode.
                                                now.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                now.set(Calendar.MINUTE, minuteOfHour);
                                                reminder.date = now.getTime();
                                                dateEdit.setText(DateUtils.formatDate(getActivity(), now.getTime(), DateUtils.DateStyle.FULL));
                                                saveChanges();
                                            }
                                        });
                                // The time picker is shown through the activity's fragment manager
                                // under a fixed tag.
                                timePicker.show(
                                        getActivity().getFragmentManager(),
                                        "TimePickerDialogFragment");
                            }
                        },
                        year, month, day);
                dialog.show();
            }
        });

        // Each of the three value fields opens the same list dialog; they differ only in type and
        // title. Because type is fixed per listener, only the matching branch runs, both in
        // onItemClick and in the list building.
        recurrenceEdit.setCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ValueType type = ValueType.RECURRENCE;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(R.string.reminderDetailRepeatIntervall);

                alertDialogBuilder
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });

                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_reminder_value_picker, null, false);

                alertDialogBuilder.setView(customView);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                // The options live in the picker layout's recycler view and are laid out as a
                // vertical list.
                final RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.country_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                // The new adapter is stored in valueAdapter before the dialog is shown, and the
                // click handler reads through that field. So position indexes the filtered list
                // passed to setRecurrences or setReminders below, not the full enum.
                valueAdapter = new ReminderValueAdapter(getActivity(), type, reminder, new DebouncedClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Each branch updates one field, saves it when editing, and refreshes its
                        // label.
                        if (type.equals(ValueType.RECURRENCE)) {
                            Recurrence recurrence = valueAdapter.recurrences.get(position);
                            reminder.recurrence = recurrence;
                            saveChanges();
                            refreshRecurrenceText();
                        }
                        if (type.equals(ValueType.FIRSTREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.firstReminder = realReminder;
                            saveChanges();
                            refreshFirstReminderText();
                        }
                        if (type.equals(ValueType.SECONDREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.secondReminder = realReminder;
                            saveChanges();
                            refreshSecondReminderText();
                        }
                        // The dialog closes after any item click, whichever field changed.
                        alertDialog.dismiss();
                    }
                });

                // TEST_FIVE_MINUTES is listed only when the LOCAL environment is live.
                if (type.equals(ValueType.RECURRENCE)) {
                    List<Recurrence> recurrences = new ArrayList<>();
                    Collections.addAll(recurrences, ReminderService.Recurrence.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        recurrences.remove(ReminderService.Recurrence.TEST_FIVE_MINUTES);
                    }
                    valueAdapter.setRecurrences(recurrences);
                } else{
                    // Outside the LOCAL environment the reminder list drops ONE_MINUTE and
                    // TWO_MINUTES. It also drops whatever the other slot holds unless that is
                    // WITHOUT, so first and second reminder cannot share a value while WITHOUT
                    // stays in both lists. Example: with the second reminder set to X, the
                    // first-reminder list shows every other offered value but not X.
                    List<Reminder> reminders = new ArrayList<>();
                    Collections.addAll(reminders, ReminderService.Reminder.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        reminders.remove(ReminderService.Reminder.ONE_MINUTE);
                        reminders.remove(ReminderService.Reminder.TWO_MINUTES);
                    }
                    if (type.equals(ValueType.FIRSTREMINDER) && !reminder.secondReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.secondReminder);
                    }
                    if (type.equals(ValueType.SECONDREMINDER) && !reminder.firstReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.firstReminder);
                    }
                    valueAdapter.setReminders(reminders);
                }
                recyclerView.setAdapter(valueAdapter);
                // The shown dialog is kept in the dialog field.
                dialog = alertDialog;
                dialog.show();
            }
        });

        // Same flow as the recurrence field, but it edits firstReminder.
        firstReminderEdit.setCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ValueType type = ValueType.FIRSTREMINDER;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(R.string.reminderDetailFirstReminder);

                alertDialogBuilder
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });

                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_reminder_value_picker, null, false);

                alertDialogBuilder.setView(customView);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                final RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.country_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                valueAdapter = new ReminderValueAdapter(getActivity(), type, reminder, new DebouncedClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (type.equals(ValueType.RECURRENCE)) {
                            Recurrence recurrence = valueAdapter.recurrences.get(position);
                            reminder.recurrence = recurrence;
                            saveChanges();
                            refreshRecurrenceText();
                        }
                        if (type.equals(ValueType.FIRSTREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.firstReminder = realReminder;
                            saveChanges();
                            refreshFirstReminderText();
                        }
                        if (type.equals(ValueType.SECONDREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.secondReminder = realReminder;
                            saveChanges();
                            refreshSecondReminderText();
                        }
                        alertDialog.dismiss();
                    }
                });

                if (type.equals(ValueType.RECURRENCE)) {
                    List<Recurrence> recurrences = new ArrayList<>();
                    Collections.addAll(recurrences, ReminderService.Recurrence.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        recurrences.remove(ReminderService.Recurrence.TEST_FIVE_MINUTES);
                    }
                    valueAdapter.setRecurrences(recurrences);
                } else{
                    List<Reminder> reminders = new ArrayList<>();
                    Collections.addAll(reminders, ReminderService.Reminder.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        reminders.remove(ReminderService.Reminder.ONE_MINUTE);
                        reminders.remove(ReminderService.Reminder.TWO_MINUTES);
                    }
                    // This is the branch that applies for this field: the current second reminder
                    // is hidden from the first-reminder list unless it is WITHOUT.
                    if (type.equals(ValueType.FIRSTREMINDER) && !reminder.secondReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.secondReminder);
                    }
                    if (type.equals(ValueType.SECONDREMINDER) && !reminder.firstReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.firstReminder);
                    }
                    valueAdapter.setReminders(reminders);
                }
                recyclerView.setAdapter(valueAdapter);
                dialog = alertDialog;
                dialog.show();
            }
        });

        // Same flow again for secondReminder.
        secondReminderEdit.setCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ValueType type = ValueType.SECONDREMINDER;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(R.string.reminderDetailSecondReminder);

                alertDialogBuilder
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });

                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_reminder_value_picker, null, false);

                alertDialogBuilder.setView(customView);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                final RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.country_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                valueAdapter = new ReminderValueAdapter(getActivity(), type, reminder, new DebouncedClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (type.equals(ValueType.RECURRENCE)) {
                            Recurrence recurrence = valueAdapter.recurrences.get(position);
                            reminder.recurrence = recurrence;
                            saveChanges();
                            refreshRecurrenceText();
                        }
                        if (type.equals(ValueType.FIRSTREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.firstReminder = realReminder;
                            saveChanges();
                            refreshFirstReminderText();
                        }
                        if (type.equals(ValueType.SECONDREMINDER)) {
                            Reminder realReminder = valueAdapter.getReminder(position);
                            reminder.secondReminder = realReminder;
                            saveChanges();
                            refreshSecondReminderText();
                        }
                        alertDialog.dismiss();
                    }
                });

                if (type.equals(ValueType.RECURRENCE)) {
                    List<Recurrence> recurrences = new ArrayList<>();
                    Collections.addAll(recurrences, ReminderService.Recurrence.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        recurrences.remove(ReminderService.Recurrence.TEST_FIVE_MINUTES);
                    }
                    valueAdapter.setRecurrences(recurrences);
                } else {
                    List<Reminder> reminders = new ArrayList<>();
                    Collections.addAll(reminders, ReminderService.Reminder.values());
                    if (!DeviceEnvironment.isLiveEnvironment(Environment.LOCAL)) {
                        reminders.remove(ReminderService.Reminder.ONE_MINUTE);
                        reminders.remove(ReminderService.Reminder.TWO_MINUTES);
                    }
                    if (type.equals(ValueType.FIRSTREMINDER) && !reminder.secondReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.secondReminder);
                    }
                    // The branch that applies for this field: the current first reminder is hidden
                    // unless it is WITHOUT.
                    if (type.equals(ValueType.SECONDREMINDER) && !reminder.firstReminder.equals(ReminderService.Reminder.WITHOUT)) {
                        reminders.remove(reminder.firstReminder);
                    }
                    valueAdapter.setReminders(reminders);
                }
                recyclerView.setAdapter(valueAdapter);
                dialog = alertDialog;
                dialog.show();
            }
        });

        titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(final CharSequence s, final int start,
                                                final int before, final int count) {}

            @Override public void afterTextChanged(final Editable s) {
                // The title is copied into the reminder only when reminderService.isTextModified
                // reports a change. It reaches the store later through saveChanges, not on each
                // keystroke.
                if (reminderService.isTextModified(reminder, titleEdit.getText())) {
                    reminder.title = titleEdit.getText();
                }
            }
        };
        titleEdit.addTextWatcher(titleWatcher);

        noteWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The note is copied on every edit without a check; like the title, it is written
                // to the store by saveChanges.
                reminder.note = noteEdit.getText();
            }
        };
        noteEdit.addTextWatcher(noteWatcher);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pending title and note edits are stored here, since pickers save on their own but the
        // watchers only change the in-memory reminder.
        saveChanges();
        ((NavigationView) getActivity()).setToggleEnabled(false);
        ActionBarUtils.showToolbar(getActivity());
        // The watchers added in onResume are removed so that repeated resumes do not stack them on
        // the same fields.
        titleEdit.removeTextWatcher(titleWatcher);
        noteEdit.removeTextWatcher(noteWatcher);
        IntentUtils.hideKeyboard(getActivity());
    }

    
    


    /**
     * Selects which reminder field a picker dialog edits and which current value the adapter marks
     * as selected.
     */
    enum ValueType {
        RECURRENCE,
        FIRSTREMINDER,
        SECONDREMINDER
    }


    // #############################################################################################
    // METHODS

    /**
     * Persist changes to Title, Note, Date, Repetitions, First Reminder or Second Reminder
     * to the DB
     */
    void saveChanges() {
        // Nothing is saved in create mode; the reminder reaches the store only when the done
        // button creates it.
        if(!creating) {
            // The stored copy is re-read by reminderId on each call and dereferenced in the
            // compare, so the id must resolve to a stored reminder.
            ReminderVO localReminder = reminderService.getReminder(reminder.reminderId);

            // An update is written only if some field differs. Recurrence is compared with equals
            // directly, so reminder.recurrence must not be null.
            boolean needsUpdate =
                    CompareUtils.stringsDiffer(reminder.title, localReminder.title) ||
                    CompareUtils.stringsDiffer(reminder.note, localReminder.note) ||
                    CompareUtils.datesDiffer(reminder.date, localReminder.date) ||
                    !reminder.recurrence.equals(localReminder.recurrence) ||
                    CompareUtils.remindersDiffer(reminder.firstReminder, localReminder.firstReminder) ||
                    CompareUtils.remindersDiffer(reminder.secondReminder, localReminder.secondReminder);

            if (needsUpdate) {
                reminderService.updateReminder(reminder);
            }
        }
    }

    void refreshSecondReminderText() {
        // The reminder's text resource is a format string filled with its textValue, the same way
        // the picker's buttons are labelled.
        secondReminderEdit.setText(String.format(getString(reminder.secondReminder.text), reminder.secondReminder.textValue));
    }

    void refreshFirstReminderText() {
        firstReminderEdit.setText(String.format(getString(reminder.firstReminder.text), reminder.firstReminder.textValue));
    }

    void refreshRecurrenceText() {
        // Recurrence labels are plain strings with no value to format.
        recurrenceEdit.setText(getString(reminder.recurrence.text));
    }
    

}
