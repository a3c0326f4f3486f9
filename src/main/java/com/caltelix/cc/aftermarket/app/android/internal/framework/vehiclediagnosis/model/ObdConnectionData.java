package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionState;

/**
 * Each constant is either a plain state paired with NO_PROBLEM or a problem paired with state
 * PROBLEM. The constructor overload decides which.
 */
public enum ObdConnectionData implements ConnectionStatus {

    /** no connection, also before trying to connect */
    NOT_CONNECTED(ConnectionState.NOT_CONNECTED),

    /** connected to the device with no technical problems */
    CONNECTED(ConnectionState.CONNECTED),

    /** Bluetooth pairing for this device is not completed or not existing */
    DEVICE_NOT_PAIRED(ConnectionProblem.DEVICE_NOT_PAIRED),

    /** Android device connected, but the expected ping response is not received */
    NO_PING(ConnectionProblem.NO_PING),

    /** PartMu version is not yet supported */
    WRONG_PARTMU_VERSION(ConnectionProblem.WRONG_PARTMU_VERSION),

    /** Bluetooth switched off in the Android device */
    BLUETOOTH_DISABLED(ConnectionProblem.BLUETOOTH_DISABLED),

    /** Last obd adapter was disappeared from discovery api */
    DEVICE_DISAPPEARED(ConnectionProblem.DEVICE_DISAPPEARED),

    /** There is no serial port profile on the device */
    DEVICE_NO_SPP(ConnectionProblem.DEVICE_NO_SPP),

    NOT_CONNECTABLE(ConnectionProblem.NOT_CONNECTABLE),

    ILLEGAL_STATE_BT_DISCOVERY(ConnectionProblem.ILLEGAL_STATE_BT_DISCOVERY),

    /** connect attempt failed due to an internal timeout */
    CONNECT_TIMEOUT(ConnectionProblem.CONNECT_TIMEOUT),

    NO_BLUETOOTH_AVAILABLE(ConnectionProblem.NO_BLUETOOTH_AVAILABLE),

    UNKNOWN(ConnectionProblem.UNKNOWN),

    /**
     * OBD adapter is connected, but the device has no connection to the SMK
     */
    SMK_NOT_AVAILABLE(ConnectionProblem.SMK_NOT_AVAILABLE),

    /**
     * Installed adapter has no connection to CAN bus
     */
    BUS_ERROR_35(ConnectionProblem.BUS_ERROR_35);

    private final ConnectionState connectionState;
    public final ConnectionProblem connectionProblem;

    /**
     * Used only for NOT_CONNECTED and CONNECTED.
     */
    private ObdConnectionData(ConnectionState connectionState) {
        this.connectionState = connectionState;
        connectionProblem = ConnectionProblem.NO_PROBLEM;
    }

    /**
     * Every problem constant reports ConnectionState.PROBLEM, so isConnected is false for all of
     * them.
     */
    private ObdConnectionData(ConnectionProblem connectionProblem) {
        connectionState = ConnectionState.PROBLEM;
        this.connectionProblem = connectionProblem;
    }

    @Override
    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public final ConnectionProblem getConnectionProblem() {
        return connectionProblem;
    }
}
