package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

/**
 * The backend answered with another content type than the request expected.
 */
public final class UnexpectedMimeTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnexpectedMimeTypeException(final String message) {
        super(message);
    }
}
