package com.ixtatia.mbfa.android.ui.carlocator;

/**
 * Callback interface to respond to poi creation results.
 * 
 * 
 */
public interface PoiCreationCallback {
    /**
     * Called once a position was taken, or after the timeout with the best fix found.
     */
    void onSuccess();

    /**
     * Called when no POI was created, when locating was skipped, or when call() threw.
     */
    void onFailure();
}
