/*
 * Base checked exception of the framework package, built from a message, a cause, or both;
 * subclasses narrow the kind of failure.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

public class FrameworkException extends Exception {
    private final static long serialVersionUID = 1L;

    public FrameworkException(final String log) {
        super(log);
    }

    public FrameworkException(final String log, final Throwable t) {
        super(log, t);
    }

    public FrameworkException(final Throwable t) {
        super(t);
    }
}
