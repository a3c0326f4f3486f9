package com.caltelix.cc.aftermarket.app.android.internal.framework.network;

/**
 * Data type used for error parsing.
 *
 */
@SuppressWarnings("WeakerAccess")
public final class ErrorResponse {

    /** Server error code. */
    public int code;

    /** Optional message from server. */
    public String message;

}
