/*
 * Lists push notification failure kinds; PushNotificationException maps four of them to a
 * configuration error and the other eight to an internal error.
 */
package com.caltelix.cc.app.toolkit.cpn.push_notification;

public enum PushNotificationErrorType {
        UKNOWN_ERROR,
        INTERNAL_ERROR,
        BACKEND_ERROR,
        GCM_MISSING,
        GCM_DISABLED,
        GCM_UPDATE_REQUIRED,
        GCM_REGISTRATION_FAILED,
        CONFIGURATION_ERROR,
        BAD_REQUEST,
        NOT_AUTHORIZED,
        RESOURCE_NOT_FOUND,
        NETWORK_ERROR
}
