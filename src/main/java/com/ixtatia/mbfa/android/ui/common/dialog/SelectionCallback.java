package com.ixtatia.mbfa.android.ui.common.dialog;

import android.widget.CheckBox;

import java.util.List;

/**
 * Callback for passing the user selection from a custom alert dialog as choices (via checkboxes)
 */
public abstract class SelectionCallback {

    /**
     * Callback for passing the list of the current selected (= checked or unchecked) boxes back
     * on _confirm_ event from a dialog
     *
     * @param checkBoxes A list of {@link CheckBox} to be forwarded to the callback object
     */
    public abstract void onSelectionConfirmed(final List<CheckBox> checkBoxes);
}
