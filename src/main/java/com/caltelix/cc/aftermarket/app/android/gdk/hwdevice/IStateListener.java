package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice;

public interface IStateListener {
    /**
     * Quality of service of the connection.
     */
    enum QosState {
        /**
         * Native code reports this state as an ordinal, so keep the constant order.
         */
        QOS_STOPPED,
        QOS_GOOD,
        QOS_WEAK,
        QOS_BAD,
    }

    /**
     * Reason of the connection state.
     */
    enum Reason {
        /**
         * Native code sends ordinals that index values(), so inserting or reordering constants
         * changes which reason is reported.
         */
        R_STOPPED,
        R_STARTED,
        R_NAME_NOT_FOUND,
        R_NO_PING,
        R_WRONG_PARTMU_VERSION,
        R_BT_NOT_AKTIVE,
        R_DEVICE_DISAPPEARED,
        R_DEVICE_NO_SPP,
        R_NOT_CONNECTABLE,
        R_ILLEGAL_STATE_BT_DISCOVERY,
        R_CONNECT_TIMEOUT,
        R_SMK_NOT_AVAILABLE,
        R_BUS_ERROR_35,
    }

    /**
     * Called when {@link Reason} changed, together with the current {@link QosState}.
     */
    void onStateChanged(QosState state, Reason reason);

    void onObdAdapterIdChanged(String obdAdapterId);

    void onConnectionAttempt(boolean success);
}
