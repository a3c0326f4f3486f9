package com.ixtatia.mbfa.android.ui.common.dialog;

/**
 * Callback for the confirm, cancel and dismiss events of a custom dialog
 */
public abstract class DialogCallback {

    /**
     * Callback for passing the "confirm" event from a dialog
     */
    public abstract void onConfirmed();

    /**
     * Callback for passing the dialog being dismissed
     */
    public void onDismissed() {
    }

    /**
     * Callback for passing the "cancelled" event from a dialog
     */
    public void onCancelled() {
    }
}
