package com.ixtatia.mbfa.android.ui.common.location;

/**
 * Callback that informs when a location is available.
 *
 */
public interface LocationCallback
{
    /**
     * Method called when a location is available.
     */
    void onLocationAvailable();
}
