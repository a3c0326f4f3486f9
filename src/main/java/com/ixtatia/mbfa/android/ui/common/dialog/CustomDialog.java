package com.ixtatia.mbfa.android.ui.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A customizable dialog class for displaying several choice and selection items in an MBFA-styled
 * dialog
 */
public final class CustomDialog {

    //**********************************************************************************************
    // Constructor
    //**********************************************************************************************

    /**
     * @param activityContext The activity context for creating the dialog
     * @param dialogListener The callback object to be called in case of a confirmed or cancelled
     * dialog
     */
    public CustomDialog(final Activity activityContext, final DialogCallback dialogListener) {
        // default state initialization
        // the activity is only kept as weak reference
        this.activityRef = new WeakReference<>(activityContext);
        // The listener may be null; every callback site checks it first.
        this.listener = dialogListener;
        // Defaults: a progress dialog with no OK button, no cancel button and the common OK label.
        this.state = State.PROGRESS;
        this.buttonResId = R.string.commonOk;
        this.showCancelButton = false;
    }

    /**
     * Creates a dialog without confirm, cancel or dismiss notifications.
     */
    public CustomDialog(final Activity activityContext) {
        this (activityContext, null);
    }

    /** All possible and supported user dialog types enum and their associated layout definitions */
    public enum State {
        /**
         * Each state picks the layout for message dialogs. Message layouts must contain an
         * android.R.id.text1 TextView and have a ViewGroup root.
         */
        PROGRESS(R.layout.dialog_progress),
        SUCCESS(R.layout.dialog_success),
        ERROR(R.layout.dialog_error),
        INFO(R.layout.dialog_info),
        QUESTION(R.layout.dialog_question),
        /**
         * Both choice states share one layout; buildChoiceDialog inflates it directly rather than
         * reading this value.
         */
        MULTI_SELECT(R.layout.dialog_choice),
        SINGLE_SELECT(R.layout.dialog_choice);

        final int resourceId;

        State(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    /**
     * The callback object to be called in case of a confirmed or cancelled dialog
     */
    public DialogCallback listener;

    /**
     * The callback object to be called in case of a confirmed dialog with a choice
     */
    SelectionCallback callback;

    /**
     * The associated (optional) activity for this dialog instance
     */
    public WeakReference<Activity> activityRef;

    /**
     * Weak reference on the dialog instance
     */
    public WeakReference<AlertDialog> dialogRef;

    /**
     * Keys become checkbox tags, and their iteration order is the row order, so a LinkedHashMap
     * keeps insertion order.
     */
    private Map<String, ChoiceItem> choices;
    private String message;

    /**
     * The currently associated state of this dialog instance
     */
    State state;

    /**
     * Generic button resource
     */
    public int buttonResId;

    /**
     * Additional information which must be added on the top of the dialog
     */
    public int titleResId = -1;

    /**
     * All checkbox items of this dialog
     */
    List<CheckBox> checkBoxes;

    /**
     * Flag for special additional {@link View} with "cancel" button
     */
    public boolean showCancelButton;

    //**********************************************************************************************
    // Public class methods: Showing a single dialog
    //**********************************************************************************************

    /**
     * Determines the correct layout type for the current {@link #state} and displays the dialog
     *
     * @return This {@link CustomDialog} object
     */
    public CustomDialog show() {
        // Without a live activity nothing is built and dialogRef keeps its previous value.
        if (activityRef.get() != null) {
            // Every state except the two choice states builds a message dialog.
            if (!State.MULTI_SELECT.equals(state) && !State.SINGLE_SELECT.equals(state)) {
                dialogRef = new WeakReference<>(buildMessageDialog());
            } else {
                dialogRef = new WeakReference<>(buildChoiceDialog());
            }
            if (dialogRef.get() != null) {
                dialogRef.get().show();
            }
        }

        return this;
    }

    /**
     * Display the current dialog and automatically dismiss the dialog after a certain period of
     * time
     *
     * @param timeout The timeout in milliseconds to automatically dismiss the dialog
     */
    public void showAutoDismiss(final int timeout) {
        if (activityRef.get() != null) {
            show();
            // Captured by identity. Any later show() assigns a new WeakReference, so this timer
            // then leaves the newer dialog alone.
            final WeakReference<AlertDialog> shownRef = dialogRef;

            // The wait runs on a background thread. The dismiss itself is posted to the UI thread
            // because views may only be touched there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeout);
                        // The activity is read again after the wait because it may have been
                        // collected meanwhile.
                        final Activity activity = activityRef.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // only dismiss the dialog shown by this call
                                    if (dialogRef == shownRef) {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException ignored) {
                        // the dialog is not dismissed when interrupted
                    }
                }
            }).start();
        }
    }

    /**
     * Dismisses the dialog if it is showing and its activity is neither finishing nor destroyed
     */
    public void dismiss() {
        // Requires a showing dialog and an activity that is neither finishing nor destroyed.
        // Otherwise nothing happens and onDismissed is not raised.
        if ((dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) &&
              (activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get()
                    .isDestroyed())) {
            dialogRef.get().dismiss();

            // Raised only here. Closing via the OK button dismisses the AlertDialog directly, so
            // it does not raise onDismissed.
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    //**********************************************************************************************
    // Public class methods: Dialog configuration setup (fluent layout)
    //**********************************************************************************************

    /**
     * Configures this dialog instance by passing a message and using the {@link State} enum
     *
     * @param state The {@link State} to be setup
     * @param message An optional message string to be displayed in the dialog (e.g. for progress
     * dialog
     * @return The updated {@link CustomDialog} object
     */
    public CustomDialog configureWithMessage(final State state, final String message) {
        // Clears any choices and selection callback, making this a message dialog for the given
        // state.
        if (activityRef.get() != null) {
            configureChoices(state, message, null, null);
        }

        return this;
    }

    /**
     * Configures this dialog instance by using a message string resource
     *
     * @param state The {@link State} to be setup
     * @param titleId An optional string resource for the message
     * @return The updated {@link CustomDialog} object
     */
    public CustomDialog configureWithTitleRes(final State state, final int titleId) {
        if (activityRef.get() != null) {
            if (activityRef.get() != null) {
                // first clear the dialog visibility
                dismiss();

                // reset all parameters and set to preserved or default values
                this.state = state;
                // set the message from the given string resource
                if (titleId > 0) {
                    // Only reached for positive ids; otherwise the previous message stays.
                    this.message = activityRef.get().getString(titleId);
                }

                // Choices and selection callback are always cleared, even when the message is
                // kept.
                this.callback = null;
                this.choices = null;
            }
        }

        return this;
    }

    /**
     * Configures this dialog instance for displaying choices
     *
     * @param state The {@link State} to be setup
     * @param introductionText An optional introduction Text to be displayed at the beginning of the
     * dialog
     * @param choiceMap A {@link Map} of choice items for this dialog
     * @param callback A {@link SelectionCallback} callback interface for dispatching selected items
     * @return The updated {@link CustomDialog} object
     */
    public CustomDialog configureChoices(final State state, final String introductionText,
                                         final Map<String, ChoiceItem> choiceMap,
                                         final SelectionCallback callback) {
        // first clear the dialog visibility
        dismiss();

        // reset all parameters and set to preserved or default values
        if (activityRef.get() != null) {
            // Only state, message, callback and choices are replaced. Button label, title and
            // cancel flag carry over between configurations.
            this.state = state;
            this.message = introductionText;
            this.callback = callback;
            this.choices = choiceMap;
        }

        return this;
    }

    //**********************************************************************************************
    // Private class methods: Dialog building
    //**********************************************************************************************

    /**
     * Builds a message dialog for the currently setup {@link State} containing the given message
     * string
     *
     * @return A custom {@link AlertDialog} instance
     */
    private AlertDialog buildMessageDialog() {
        // check for valid context parameter
        if (activityRef.get() == null) {
            // A null result makes show() skip displaying.
            return null;
        }

        final Context context = activityRef.get();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // the dialog is only closed via its buttons
        builder.setCancelable(false);

        // Inflated without a parent, so the root's own layout attributes are ignored and the
        // dialog sizes it.
        final ViewGroup contentView = (ViewGroup) activityRef.get().getLayoutInflater().inflate(
                state.resourceId, null);

        ((TextView) contentView.findViewById(android.R.id.text1)).setText(message);

        // The title is inserted at index 0 and the buttons appended, so they frame the layout's
        // own content.
        addTitle(contentView);
        addButtons(contentView);

        builder.setView(contentView);

        return builder.create();
    }

    /**
     * Builds a choice dialog for the currently setup {@link State}
     *
     * @return A custom {@link AlertDialog} instance
     */
    private AlertDialog buildChoiceDialog() {
        // check for valid context parameter
        if (activityRef.get() == null) {
            return null;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());

        // the dialog is only closed via its buttons
        builder.setCancelable(false);

        final ViewGroup contentView = (ViewGroup) activityRef.get().getLayoutInflater().inflate(
                R.layout.dialog_choice, null);

        ((TextView) contentView.findViewById(R.id.dialogTextExportHint)).setText(message);

        // add titleRes before adding the buttons (bottom placed!)
        addTitle(contentView);
        addButtons(contentView);

        // Requires a non-null choice map, so choice states must be configured through
        // configureChoices with a map.
        final Set<String> items = choices.keySet();

        // keep each individual checkbox reference in a list
        checkBoxes = new ArrayList<>();

        // Rows follow the key set's iteration order. checkBoxes is rebuilt on each build, so
        // callbacks see only the latest dialog's boxes.
        for (final String item : items) {
            final ViewGroup row = (ViewGroup) activityRef.get().getLayoutInflater().inflate(
                    R.layout.dialog_checkbox, null);
            final View checkBoxView = row.findViewById(R.id.checkBoxView);

            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);
            // The map key is the tag, letting the selection callback map each box back to its
            // choice.
            checkBox.setTag(item);

            // pre-selected choice items are set now
            checkBox.setChecked(choices.get(item).checked);
            ((TextView) row.findViewById(R.id.checkBoxText)).setText(choices.get(item).text);
            checkBoxes.add(checkBox);

            // Both the box and its whole row react to clicks; in single mode either one clears all
            // other boxes.
            if (State.SINGLE_SELECT.equals(state) ) {
                // single selection: checking one box unchecks all others
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // unselect all key checkboxes, but not the original one
                        for (final CheckBox checkBoxObject : checkBoxes) {
                            // The box has already toggled itself, so tapping a checked box can
                            // leave no selection.
                            if (!checkBoxObject.equals(checkBox)) {
                                checkBoxObject.setChecked(false);
                            }
                        }
                    }
                });

                checkBoxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // unselect all other views, toggle this one
                        for (final CheckBox checkBoxObject : checkBoxes) {
                            // A row tap toggles this box, so here too none may end up selected.
                            if (checkBoxObject.equals(checkBox)) {
                                checkBox.setChecked(!checkBox.isChecked());
                            } else {
                                checkBoxObject.setChecked(false);
                            }
                        }
                    }
                });
            }

            // Multi mode only needs the row to toggle; the box handles its own clicks by default.
            if (State.MULTI_SELECT.equals(state)) {
                checkBoxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }

            ((ViewGroup) contentView.findViewById(R.id.checkboxContent)).addView(row);
        }

        builder.setView(contentView);

        return builder.create();
    }

    //**********************************************************************************************
    // Private class methods: Button handling
    //**********************************************************************************************

    /**
     * Adds the buttons on the bottom of the dialog view for the specified {@link State}
     *
     * @param contentView A {@link ViewGroup} the {@link View} of the dialog box
     */
    private void addButtons(final ViewGroup contentView) {
        if (activityRef.get() != null) {
            final View includedLayout = activityRef.get().getLayoutInflater().inflate(
                    R.layout.dialog_buttons, null);

            if (includedLayout == null) {
                return;
            }

            final Button button = (Button) includedLayout.findViewById(R.id.btnOk);

            if (button != null) {
                // Progress dialogs have no OK button. With setCancelable(false) they close only
                // through dismiss() or a cancel button.
                if (State.PROGRESS.equals(state)) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setText(activityRef.get().getString(this.buttonResId));
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // State, callback and listener are read at click time, so
                            // reconfiguring after building changes what this click reports.
                            if (dialogRef != null && dialogRef.get() != null) {
                                dialogRef.get().dismiss();

                                // Choice states report all boxes, checked or not, instead of
                                // raising onConfirmed.
                                if (state.equals(State.SINGLE_SELECT) || state.equals(State.MULTI_SELECT)) {
                                    if (callback != null) {
                                        callback.onSelectionConfirmed(checkBoxes);
                                    }
                                } else {
                                    // raise onConfirmed event if listener is set
                                    if (listener != null) {
                                        listener.onConfirmed();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            final View buttonCancel = includedLayout.findViewById(R.id.btnCancel);

            if (buttonCancel != null) {
                if (showCancelButton) {
                    buttonCancel.setVisibility(View.VISIBLE);
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // onDismissed, when raised, comes before onCancelled.
                            dismiss();

                            // raise onCancelled event if listener is set
                            if (listener != null) {
                                listener.onCancelled();
                            }
                        }
                    });
                } else {
                    buttonCancel.setVisibility(View.GONE);
                }
            }

            contentView.addView(includedLayout);
        }
    }

    /**
     * Depending on settings of the dialog, this adds an optional TitleRes of another layout to the
     * given {@link View} or not
     *
     * @param contentView A {@link ViewGroup} the {@link View} of the dialog box
     */
    private void addTitle(final ViewGroup contentView) {
        if (activityRef.get() != null) {
            final View includedLayout = activityRef.get().getLayoutInflater().inflate(
                    R.layout.dialog_title, null);

            if (includedLayout == null) {
                return;
            }

            // The default titleResId of -1 hides the title; any value from 0 up is used as a
            // string resource.
            if (titleResId >= 0) {
                includedLayout.setVisibility(View.VISIBLE);
                ((TextView) includedLayout.findViewById(R.id.title))
                        .setText(titleResId);
            } else {
                includedLayout.setVisibility(View.GONE);
            }

            // Index 0 keeps the title above everything else in the content view.
            contentView.addView(includedLayout, 0);
        }
    }

    //**********************************************************************************************
    // Public class methods: Custom helper methods
    //**********************************************************************************************

    /**
     * Shortcut method for configuring a "camera permission denied" error
     */
    public CustomDialog showCameraDeniedError() {
        // Only configures the dialog; show() must still be called.
        if (activityRef.get() != null) {
            return configureWithTitleRes(State.ERROR, R.string.commonPermissionCameraDenied);
        } else {
            return this;
        }
    }

    /**
     * Shortcut method for configuring a "microphone permission denied" error
     */
    public CustomDialog showMicrophoneDeniedError() {
        // Only configures the dialog; show() must still be called.
        if (activityRef.get() != null) {
            return configureWithTitleRes(State.ERROR, R.string.commonPermissionMicrophoneDenied);
        } else {
            return this;
        }
    }
}
