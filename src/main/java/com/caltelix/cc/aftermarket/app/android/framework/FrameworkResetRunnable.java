/*
 * Task that calls Framework.reset(), logging debug lines before and after so the reset's span
 * shows in the logs.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

final class FrameworkResetRunnable implements Runnable {
    FrameworkResetRunnable() {
        super();
    }

    @Override
    public final void run() {
        Framework.log.debug("BEFORE Framework.reset()");
        Framework.reset();
        Framework.log.debug("AFTER Framework.reset()");
    }
}
