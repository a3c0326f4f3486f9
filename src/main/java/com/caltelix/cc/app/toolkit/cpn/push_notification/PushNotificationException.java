/*
 * Wraps a push notification failure with a PushNotificationErrorType and reports it through
 * AppToolkitException's shared ErrorType scheme. The type is fixed at construction and also
 * prefixes the message.
 */
package com.caltelix.cc.app.toolkit.cpn.push_notification;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

public class PushNotificationException extends AppToolkitException {
    private static final long serialVersionUID = 1L;
    private final PushNotificationErrorType pushNotificationErrorType; 

    public PushNotificationException(String detailMessage, PushNotificationErrorType pushNotificationErrorType) {
        // Passes a null cause so that both constructors share one path.
        this(detailMessage, pushNotificationErrorType, null);
    }

    public PushNotificationException(String detailMessage, PushNotificationErrorType pushNotificationErrorType, Exception e) {
        super(detailMessage, e);
        this.pushNotificationErrorType = pushNotificationErrorType;
    }

    @Override
    public String getMessage() {
        // Puts the type name and a colon in front of the superclass message; for example,
        // NETWORK_ERROR with message "timeout" gives "NETWORK_ERROR: timeout".
        return this.getPushNotificationErrorType().name() + ": " + super.getMessage();
    }

    public PushNotificationErrorType getPushNotificationErrorType() {
        return pushNotificationErrorType;
    }

    @Override
    public ErrorType getErrorType() {
        // The type must be non-null, since a switch on a null enum throws NullPointerException.
        switch (pushNotificationErrorType) {
            case UKNOWN_ERROR:
            case INTERNAL_ERROR:
                return ErrorType.INTERNAL_ERROR;
            case GCM_DISABLED:
            case GCM_MISSING:
            case GCM_UPDATE_REQUIRED:
            case CONFIGURATION_ERROR:
                return ErrorType.CONFIGURATION_ERROR;
            default:
                break;
        }
        // Reached by the six types that have no case: BACKEND_ERROR, GCM_REGISTRATION_FAILED,
        // BAD_REQUEST, NOT_AUTHORIZED, RESOURCE_NOT_FOUND and NETWORK_ERROR. All of them become
        // INTERNAL_ERROR.
        return ErrorType.INTERNAL_ERROR;
    }
    
}
