/*
 * Single JNA callback instance that receives Reason ordinals from native code, converts them and
 * forwards them to HwDevice's listener fan-out.
 */
package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal;

import com.sun.jna.Callback;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;

import java.util.logging.Logger;

public final class StateListenerCallback implements Callback {
    private static final String CLASS_NAME = "StateListenerCallback";
    public static final StateListenerCallback INSTANCE = new StateListenerCallback();
    private static final Logger LOGGER = Logger.getLogger(IHwDevice.GLOG_TAG);

    private StateListenerCallback() {
        // hidden Constructor
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void notifyReasonChanged(int reasonOrdinal) {
        // The ordinal follows Reason's declaration order, e.g. 10 is R_CONNECT_TIMEOUT; a value
        // outside 0..12 throws before any listener runs.
        final Reason reason = Reason.values()[reasonOrdinal];
        LOGGER.info(CLASS_NAME + "#notifyReasonChanged " + reason);
        HwDevice.INSTANCE.notifyReasonChanged(reason);
    }
}
