/*
 * Lists the kinds of crash-detection failure; CrashSenderException maps each one to a general
 * ErrorType.
 */
package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

public enum AppCrashDetectionErrorType {
    UKNOWN_ERROR,
    INTERNAL_ERROR,
    NETWORK_ERROR,
    RESPONSE_NOT_OK,
    BAD_REQUEST,
    RESOURCE_NOT_FOUND,
    NOT_AUTHENTICATED,
    NOT_AUTHORIZED,
    BACKEND_ERROR,
    CONFIGURATION_ERROR;
}
