package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

/**
 * Empty instance class.
 */
public final class EmptyHolder {
    /**
     * Unused private constructor.
     */
    private EmptyHolder() {
    }
    /** our singleton instance. */
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
