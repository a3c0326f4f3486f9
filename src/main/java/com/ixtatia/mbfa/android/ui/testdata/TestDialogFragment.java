/*
 * A test screen in which each button opens one kind of CustomDialog (progress, error, success,
 * info, question, multi-select, single-select or titled), and the callbacks report the outcome in
 * three TextViews. The clicked dialog is built and configured first, then given a DialogCallback
 * or SelectionCallback, then shown, either plainly, with auto-dismissal, or as a progress dialog
 * that turns into a result dialog after a delay. Every callback writes the same three labels:
 * stateText names the dialog type, selectedText the chosen items or none, and dismissedText how it
 * closed. The callbacks only share these labels, so the latest finished dialog wins.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.ChoiceItem;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.dialog.SelectionCallback;

import roboguice.inject.InjectView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows its title through getTitleResId and builds its layout from fragment_testdata_dialog. All
 * its behaviour is wired up in onViewCreated.
 */
public class TestDialogFragment extends TitledFragment {

    /**
     * Passed to showAutoDismiss by the plain progress, error and success buttons only. The
     * combined progress buttons use their own fixed 3000 ms delay instead, and the info, question
     * and selection dialogs stay open until the user acts.
     */
    private static final int AUTO_DISMISSAL_TIME = 5000;

    /**
     * Supplies the string resource used as this screen's title.
     */
    @Override
    public final int getTitleResId() {
        return R.string.testTitleDialog;
    }

    @InjectView(R.id.button_progress_dialog)
    private Button buttonProgress;

    @InjectView(R.id.button_success_dialog)
    private Button buttonSuccess;

    @InjectView(R.id.button_error_dialog)
    private Button buttonError;

    @InjectView(R.id.button_progress_error_dialog)
    private Button buttonProgressError;

    @InjectView(R.id.button_progress_success_dialog)
    private Button buttonProgressSuccess;

    @InjectView(R.id.button_info_dialog)
    private Button buttonInfo;

    @InjectView(R.id.button_question_dialog)
    private Button buttonQuestion;

    @InjectView(R.id.button_title_dialog)
    private Button buttonTitle;

    @InjectView(R.id.button_multi_select_dialog)
    private Button buttonMultiSelect;

    @InjectView(R.id.button_single_select_dialog)
    private Button buttonSingleSelect;

    /**
     * Shows which dialog type produced the last result. It is package-visible and read from the
     * anonymous callbacks below.
     */
    @InjectView(R.id.info_state)
    TextView stateText;

    /**
     * Shows how the last dialog closed: a button label such as OK, Yes or Cancel, or the
     * "automatically" text for auto-dismissal.
     */
    @InjectView(R.id.info_dismissed)
    TextView dismissedText;

    /**
     * Shows the selected choice digits for the select dialogs, and the "none" text otherwise.
     */
    @InjectView(R.id.info_selected)
    TextView selectedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself. Attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_testdata_dialog, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, and every injected button below is dereferenced right away, so the
        // fields must already be bound when this point is reached.
        super.onViewCreated(view, savedInstanceState);

        buttonProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The plain progress dialog gets no button. Only onDismissed updates the labels,
                // and onConfirmed stays empty because there is nothing to confirm.
                final CustomDialog dialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.PROGRESS, "This is a progress dialog.");
                dialog.listener = new DialogCallback() {
                    @Override
                    public final void onConfirmed() {
                    }
                    @Override
                    public final void onDismissed() {
                        // Android views may only be changed on the main thread, so each label
                        // update below goes through UiThread.runOnMainThread instead of setting
                        // text straight from the callback.
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogProgress));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.testDialogAutomatically));
                            }
                        });
                    }
                };

                dialog.showAutoDismiss(AUTO_DISMISSAL_TIME);
            }
        });
        buttonError.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The error dialog has two outcomes. A confirmation records the OK label, and
                // auto-dismissal records the "automatically" label. The state text is the same in
                // both cases.
                final CustomDialog dialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.ERROR, "This is an error dialog.");
                dialog.listener = new DialogCallback() {
                    @Override
                    public final void onConfirmed() {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogError));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.commonOk));
                            }
                        });
                    }
                    @Override
                    public final void onDismissed() {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogError));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.testDialogAutomatically));
                            }
                        });
                    }
                };

                dialog.showAutoDismiss(AUTO_DISMISSAL_TIME);
            }
        });
        buttonSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mirrors the error button with the SUCCESS state: confirmation writes OK, and
                // auto-dismissal writes "automatically".
                final CustomDialog dialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.SUCCESS, "This is a success dialog.");
                dialog.listener = new DialogCallback() {
                    @Override
                    public final void onConfirmed() {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogSuccess));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.commonOk));
                            }
                        });
                    }
                    @Override
                    public final void onDismissed() {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogSuccess));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.testDialogAutomatically));
                            }
                        });
                    }
                };
                dialog.showAutoDismiss(AUTO_DISMISSAL_TIME);
            }
        });
        buttonProgressError.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // show() returns the dialog, so the progress dialog is already visible when the
                // reference is kept. The delayed runnable below reconfigures that same reference.
                final CustomDialog dialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.PROGRESS, "This is a progress dialog.").show();

                // The Handler is created inside onClick, on the main thread, so after 3000 ms the
                // runnable runs there too. The progress dialog stays up until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {

                        // The error state, button and listener are set on the object returned by
                        // configureWithMessage. Confirming dismisses the original reference,
                        // dialog, before the labels are written.
                        CustomDialog errorDialog = dialog.configureWithMessage(CustomDialog.State.ERROR, "An error occured.");
                        errorDialog.buttonResId = R.string.commonOk;
                        errorDialog.listener = new DialogCallback() {
                            @Override
                            public final void onConfirmed() {
                                dialog.dismiss();

                                UiThread.runOnMainThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        stateText.setText(getString(R.string.testDialogProgressError));
                                        selectedText.setText(getString(R.string.testDialogAutomatically));
                                        dismissedText.setText(getString(R.string.commonOk));
                                    }
                                });
                            }
                        };
                        // Only now does the error view appear. No auto-dismissal is requested, so
                        // it waits for OK.
                        errorDialog.show();

                    }
                }, 3000);
            }
        });
        buttonProgressSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Same two-step flow as the progress-error button: progress first, then after 3000
                // ms a success state with an OK button whose confirmation dismisses the dialog and
                // records the result.
                final CustomDialog dialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.PROGRESS, "This is a progress dialog.").show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        CustomDialog successDialog = dialog.configureWithMessage(CustomDialog.State.SUCCESS,"Finished successful.");
                        successDialog.buttonResId = R.string.commonOk;
                        successDialog.listener = new DialogCallback() {
                            @Override
                            public final void onConfirmed() {
                                dialog.dismiss();

                                UiThread.runOnMainThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        stateText.setText(getString(R.string.testDialogProgressSuccess));
                                        selectedText.setText(getString(R.string.testDialogNone));
                                        dismissedText.setText(getString(R.string.commonOk));
                                    }
                                });
                            }
                        };

                        successDialog.show();
                    }
                }, 3000);
            }
        });
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The return value of configureWithMessage is ignored here, so these settings rely
                // on configuring this dialog instance itself. buttonResId and listener are set
                // before show() so they are in place when the dialog appears.
                final CustomDialog dialog = new CustomDialog(getActivity());
                dialog.configureWithMessage(CustomDialog.State.INFO, "This is an info dialog.");
                dialog.buttonResId = R.string.commonOk;
                dialog.listener = new DialogCallback() {
                    @Override
                    public final void onConfirmed() {
                        // The dialog is dismissed explicitly on confirmation, because it was shown
                        // without auto-dismissal.
                        dialog.dismiss();

                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogInfo));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.commonOk));
                            }
                        });
                    }
                };
                dialog.show();
            }
        });
        buttonQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(getActivity());
                // The question dialog pairs a Yes button with a cancel button. The two overrides
                // below record the two possible answers.
                dialog.configureWithMessage(CustomDialog.State.QUESTION, "Is this a question dialog?");
                dialog.buttonResId = R.string.commonYes;
                dialog.showCancelButton = true;
                dialog.listener = new DialogCallback() {
                    @Override
                    public final void onConfirmed() {
                        dialog.dismiss();

                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogQuestion));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.commonYes));
                            }
                        });
                    }
                    @Override
                    public final void onCancelled() {
                        dialog.dismiss();

                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                stateText.setText(getString(R.string.testDialogQuestion));
                                selectedText.setText(getString(R.string.testDialogNone));
                                dismissedText.setText(getString(R.string.commonCancel));
                            }
                        });
                    }
                };
                dialog.show();
            }
        });

        // The titled dialog's behaviour lives in DialogsClickListener, which receives this
        // fragment, presumably so it can reach the fragment's state.
        buttonTitle.setOnClickListener(new DialogsClickListener(this));

        buttonMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Choices are keyed by name and each starts unchecked. HashMap keeps no insertion
                // order, so putting 3, 2, 1 gives no ordering guarantee to whatever iterates the
                // map.
                Map<String, ChoiceItem> values = new HashMap<String, ChoiceItem>();
                ChoiceItem choiceFor3 = new ChoiceItem("3", false);
                values.put("MultiSelect_3", choiceFor3);

                ChoiceItem choiceFor2 = new ChoiceItem("2", false);
                values.put("MultiSelect_2", choiceFor2);

                ChoiceItem choiceFor1 = new ChoiceItem("1", false);
                values.put("MultiSelect_1", choiceFor1);

                final CustomDialog dialog = new CustomDialog(getActivity());

                // buttonResId and titleResId are set before configureChoices, and the selection
                // callback is passed directly to configureChoices instead of being assigned to
                // listener.
                dialog.buttonResId = R.string.appPermissionsButtonContinue;
                dialog.buttonResId = R.string.commonOk;
                dialog.titleResId =  R.string.testTitleDialogMultiSelect;
                dialog.configureChoices(CustomDialog.State.MULTI_SELECT, "Zutreffendes ankreuzen", values, new SelectionCallback(){
                    @Override
                    public final void onSelectionConfirmed(final List<CheckBox> selectedItemList) {
                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                stateText.setText(getString(R.string.testDialogMultiSelect));

                                StringBuilder selectionString = new StringBuilder();
                                // Only checked boxes count, so the list may contain unchecked
                                // ones. Each checked box's tag must be non-null and non-empty,
                                // otherwise getTag().toString() or the substring would throw.
                                for(CheckBox checkBox : selectedItemList) {
                                    if(checkBox.isChecked()) {
                                        String boxTag = checkBox.getTag().toString();
                                        // Keeps only the last character of the tag, followed by ",
                                        // ". For example, checked boxes tagged "MultiSelect_3" and
                                        // "MultiSelect_1", in that list order, give "3, 1, " with
                                        // a trailing separator.
                                        selectionString.append(boxTag.substring(boxTag.length() - 1)).append(", ");
                                    }
                                }
                                // An empty builder means nothing was checked, so the "none" text
                                // is shown instead of an empty label.
                                if (selectionString.toString().isEmpty()) {
                                    selectedText.setText(getString(R.string.testDialogNone));
                                } else {
                                    selectedText.setText(selectionString.toString());
                                }

                                dismissedText.setText(getString(R.string.commonOk));
                            }
                        });
                    }

                });
                dialog.show();
            }
        });

        buttonSingleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same setup as the multi-select button, but with SingleSelect keys and the
                // SINGLE_SELECT state.
                Map<String, ChoiceItem> values = new HashMap<String, ChoiceItem>();
                ChoiceItem choiceFor3 = new ChoiceItem("3", false);
                values.put("SingleSelect_3", choiceFor3);

                ChoiceItem choiceFor2 = new ChoiceItem("2", false);
                values.put("SingleSelect_2", choiceFor2);

                ChoiceItem choiceFor1 = new ChoiceItem("1", false);
                values.put("SingleSelect_1", choiceFor1);

                final CustomDialog dialog = new CustomDialog(getActivity());

                dialog.buttonResId = R.string.appPermissionsButtonContinue;
                dialog.buttonResId = R.string.commonOk;
                dialog.titleResId =  R.string.testTitleDialogSingleSelect;
                dialog.configureChoices(CustomDialog.State.SINGLE_SELECT, "Zutreffendes ankreuzen", values, new SelectionCallback(){
                    @Override
                    public final void onSelectionConfirmed(final List<CheckBox> selectedItemList) {

                        UiThread.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                stateText.setText(getString(R.string.testDialogSingleSelect));

                                StringBuilder selectionString = new StringBuilder();
                                for(CheckBox checkBox : selectedItemList) {
                                    if(checkBox.isChecked()) {
                                        String boxTag = checkBox.getTag().toString();
                                        // No separator is added. With one checked box the text is
                                        // just its last character, e.g. "2" for a tag
                                        // "SingleSelect_2". Several checked boxes would run
                                        // together, as in "31".
                                        selectionString.append(boxTag.substring(boxTag.length() - 1));
                                    }
                                }
                                // With no checked box the "none" text is shown, the same as in the
                                // multi-select handler.
                                if (selectionString.toString().isEmpty()) {
                                    selectedText.setText(getString(R.string.testDialogNone));
                                } else {
                                    selectedText.setText(selectionString.toString());
                                }

                                dismissedText.setText(getString(R.string.commonYes));
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }
}
