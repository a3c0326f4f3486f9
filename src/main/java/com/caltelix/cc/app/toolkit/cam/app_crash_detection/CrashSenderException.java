package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * {@link Exception} that wraps all exceptions occuring within the configured {@link AppCrashSender}.
 * 
 */
public class CrashSenderException extends AppToolkitException {

    private static final long serialVersionUID = 2173632982071424626L;

    private final AppCrashDetectionErrorType appCrashDetectionErrorType;

    /**
     * Creates a new {@link CrashSenderException} with the given message, cause and
     * {@link AppCrashDetectionErrorType}.
     * 
     * @param message
     *            the detail message.
     * @param appCrashDetectionErrorType
     *            the error type.
     * @param cause
     *            the cause.
     */
    public CrashSenderException(String message, AppCrashDetectionErrorType appCrashDetectionErrorType,
            Exception cause) {
        super(message, cause);
        this.appCrashDetectionErrorType = appCrashDetectionErrorType;
    }

    /**
     * The message is left null, so the detail comes only from the cause.
     */
    public CrashSenderException(Exception cause, AppCrashDetectionErrorType appCrashDetectionErrorType) {
        this(null, appCrashDetectionErrorType, cause);
    }

    /**
     * Creates a new {@link CrashSenderException} with the given message and
     * {@link AppCrashDetectionErrorType}.
     * 
     * @param message
     *            the detail message.
     * @param appCrashDetectionErrorType
     *            the error type.
     */
    public CrashSenderException(String message, AppCrashDetectionErrorType appCrashDetectionErrorType) {
        // No cause is attached.
        this(message, appCrashDetectionErrorType, null);
    }

    /**
     * Switching on a null error type throws NullPointerException, and no constructor rejects null.
     */
    @Override
    public ErrorType getErrorType() {
        ErrorType errorType = null;
        // UKNOWN_ERROR, INTERNAL_ERROR and RESPONSE_NOT_OK all collapse to INTERNAL_ERROR. The
        // others map one to one. The default case covers constants added later.
        switch (appCrashDetectionErrorType) {
            case UKNOWN_ERROR:
            case INTERNAL_ERROR:
            case RESPONSE_NOT_OK:
                errorType = ErrorType.INTERNAL_ERROR;
                break;
            case NETWORK_ERROR:
                errorType = ErrorType.NETWORK_ERROR;
                break;
            case BAD_REQUEST:
                errorType = ErrorType.BAD_REQUEST;
                break;
            case RESOURCE_NOT_FOUND:
                errorType = ErrorType.RESOURCE_NOT_FOUND;
                break;
            case NOT_AUTHENTICATED:
                errorType = ErrorType.NOT_AUTHENTICATED;
                break;
            case NOT_AUTHORIZED:
                errorType = ErrorType.NOT_AUTHORIZED;
                break;
            case BACKEND_ERROR:
                errorType = ErrorType.BACKEND_ERROR;
                break;
            case CONFIGURATION_ERROR:
                errorType = ErrorType.CONFIGURATION_ERROR;
                break;
            default:
                errorType = ErrorType.INTERNAL_ERROR;
                break;
        }
        return errorType;
    }

    public AppCrashDetectionErrorType getAppCrashDetectionErrorType() {
        return appCrashDetectionErrorType;
    }
}
