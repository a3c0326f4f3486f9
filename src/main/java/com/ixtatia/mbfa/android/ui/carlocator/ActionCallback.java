package com.ixtatia.mbfa.android.ui.carlocator;

/**
 * Callback interface which is used to notify about an action.
 * 
 * 
 */
interface ActionCallback {

    /**
     * Will be invoked when a specific action was performed.
     */
    void onAction();
}
