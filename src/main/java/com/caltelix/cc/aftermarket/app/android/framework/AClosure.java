package com.caltelix.cc.aftermarket.app.android.framework;

final class AClosure implements Runnable {
    AClosure() {
        super();
    }

    @Override
    public final void run() {
        Framework.log.debug("BEFORE Framework.reset()");
        Framework.reset();
        Framework.log.debug("AFTER Framework.reset()");
    }
}
