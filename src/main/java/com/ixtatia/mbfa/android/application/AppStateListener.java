package com.ixtatia.mbfa.android.application;

/**
 * Listens for app state changes:
 * <ul>
 * <li>Background / foreground mode</li>
 * <li>Activity A / activity B</li>
 * </ul>
 */
public interface AppStateListener {

    /**
     * The latest active activity changed its type.
     */
    void onActivityTypeChanged();

    /**
     * Will be called if the app mode (background/foreground) has changed.
     */
    void onAppModeChanged();
}
