package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice;

import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.QosState;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal.HwDevice;

import java.util.Set;

/**
 * Connection to an OBD adapter.
 */
public interface IHwDevice {
    /**
     * Logging tag
     */
    String GLOG_TAG = "carla-gdkjava-------";

    /**
     * Singleton instance.
     */
    IHwDevice INSTANCE = HwDevice.INSTANCE;

    /**
     * Start the connection to the obd adapter.
     *
     * @param obdAdapterId            id (=name) of device to connect to.
     * @param sessionMasterKeyProvider Provider for session master key
     * @return the connection state, see {@link Reason}.
     */
    Reason start(String obdAdapterId, ISessionMasterKeyProvider sessionMasterKeyProvider);

    /**
     * @return  the {@link QosState}.
     */
    QosState getQosState();

    /**
     * @return  the {@link Reason}.
     */
    Reason getReason();

    /**
     * Add a Listener.
     * @param stateListener Listener to add.
     */
    void addStateListener(IStateListener stateListener);

    /**
     * Remove a Listener.
     * @param stateListener Listener to remove.
     */
    void removeStateListener(IStateListener stateListener);

    /**
     * Called from native code to inform all registered Listeners.
     * @param reason the new reason.
     */
    void notifyReasonChanged(Reason reason);

    /** Stops the connection to the obd adapter. */
    void stop();

    /**
     * HwDevice delegates to BondedBluetoothDeviceScanner; scanning does not start a connection or
     * notify listeners.
     */
    Set<String> scanPossibleObdAdapters();

    /**
     * On success, every listener gets onObdAdapterIdChanged with this id before the result is
     * returned.
     */
    boolean tryConnectObdAdapter(String obdAdapterId);

    /**
     * Forwards the flag to onConnectionAttempt of every registered listener.
     */
    void notifyConnectionAttempt(boolean success);
}
