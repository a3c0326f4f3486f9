/*
 * Holds a single AuthSessionEvent in a public, reassignable field so it can be passed along as one
 * object.
 */
package com.ixtatia.mbfa.android.domain.sync;

import com.caltelix.cc.app.toolkit.caa.auth_management.notifications.AuthSessionEvent;

/**
 * Wrapper class around notifications.
 */
public class NotificationWrapper {

    public AuthSessionEvent notification;

    public NotificationWrapper(AuthSessionEvent notification) {
        this.notification = notification;
    }
}
