package com.ixtatia.mbfa.android.ui.trip;

/**
 * Listener for trip count changes.
 * 
 */
public interface TripCountListener {

    /**
     * Gets called when the trip count changes.
     * @param newCount -New item count.
     */
    public void onCountChanged(int newCount);
}
