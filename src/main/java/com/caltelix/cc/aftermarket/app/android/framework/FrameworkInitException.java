/*
 * Checked framework exception that always carries both a description and the underlying cause.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

public final class FrameworkInitException extends FrameworkException {
    private static final long serialVersionUID = -5185324035135296344L;

    public FrameworkInitException(final String what, final Throwable t) {
        super(what, t);
    }
}
