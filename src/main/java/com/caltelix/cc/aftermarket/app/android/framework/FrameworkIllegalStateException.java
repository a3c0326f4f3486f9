/*
 * Checked framework exception built from a message alone, with no cause.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

public class FrameworkIllegalStateException extends FrameworkException {
    public FrameworkIllegalStateException(final String log) {
        super(log);
    }
}
