/*
 * Translates the hardware state listener's connection reason into the diagnosis layer's
 * ObdConnectionData value through a single switch, so callers work with a connection state instead
 * of the raw listener reason.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map reasons to ObdConnectionData.
 */
public final class ObdConnectionDataMapper {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * Stateless and static. A null reason throws NullPointerException as soon as the switch runs,
     * because a Java switch on an enum dereferences its argument.
     */
    public static ObdConnectionData toObdConnectionData(IStateListener.Reason reason) {
        ObdConnectionData data;
        switch (reason) {
            case R_STARTED:
                data = ObdConnectionData.CONNECTED;
                break;
            case R_STOPPED:
                data = ObdConnectionData.NOT_CONNECTED;
                break;
            case R_DEVICE_DISAPPEARED:
                data = ObdConnectionData.DEVICE_DISAPPEARED;
                break;
            case R_DEVICE_NO_SPP:
                data = ObdConnectionData.DEVICE_NO_SPP;
                break;
            // Some constants change meaning on the way: the inactive-Bluetooth reason becomes
            // BLUETOOTH_DISABLED, and the name-not-found reason becomes DEVICE_NOT_PAIRED.
            case R_BT_NOT_AKTIVE:
                data = ObdConnectionData.BLUETOOTH_DISABLED;
                break;
            case R_NAME_NOT_FOUND:
                data = ObdConnectionData.DEVICE_NOT_PAIRED;
                break;
            case R_NO_PING:
                data = ObdConnectionData.NO_PING;
                break;
            case R_NOT_CONNECTABLE:
                data = ObdConnectionData.NOT_CONNECTABLE;
                break;
            case R_WRONG_PARTMU_VERSION:
                data = ObdConnectionData.WRONG_PARTMU_VERSION;
                break;
            case R_ILLEGAL_STATE_BT_DISCOVERY:
                data = ObdConnectionData.ILLEGAL_STATE_BT_DISCOVERY;
                break;
            case R_CONNECT_TIMEOUT:
                data = ObdConnectionData.CONNECT_TIMEOUT;
                break;
            case R_SMK_NOT_AVAILABLE:
                data = ObdConnectionData.SMK_NOT_AVAILABLE;
                break;
            case R_BUS_ERROR_35:
                data = ObdConnectionData.BUS_ERROR_35;
                break;
            // Any reason without its own case is logged as an error and mapped to UNKNOWN instead
            // of throwing, so callers always get a value back.
            default:
                logger.error("Unknown reason" + reason);
                data = ObdConnectionData.UNKNOWN;
                break;
        }
        return data;
    }
}
