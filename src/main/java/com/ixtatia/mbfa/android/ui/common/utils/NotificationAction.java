package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.PendingIntent;

/**
 * Represents a notification action e.g. for more than one-button style notifications
 */
public final class NotificationAction {

    /**
     * String resource id for button title
     */
    int titleResId;

    /**
     * Icon for action, default is 0 (= no icon)
     */
    int icon = 0;

    /**
     * {@link PendingIntent} to assign to the action
     */
    PendingIntent pendingIntent;

    /**
     * Creates new instance of {@link NotificationAction}
     *
     * @param titleResId    string resource id
     * @param pendingIntent {@link PendingIntent} to assign
     */
    public NotificationAction(int titleResId, PendingIntent pendingIntent) {
        // titleResId is resolved with getString only when AndroidNotification.show() runs, so an
        // unknown id makes that show post nothing. icon stays 0 unless set from within the
        // package.
        this.titleResId = titleResId;
        this.pendingIntent = pendingIntent;
    }
}
