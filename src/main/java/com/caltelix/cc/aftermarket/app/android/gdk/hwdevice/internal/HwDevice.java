/*
 * Singleton bridge between Java callers and the native adapter connection: initializing the class
 * loads four native libraries, then start registers the native state callback and starts the
 * native connection, turning returned ordinals into Reason and QosState values. Native code
 * reports state changes through StateListenerCallback, which calls notifyReasonChanged here. That
 * method and the other notify methods fan out to a synchronized listener list, iterating over an
 * array snapshot so listeners can add or remove themselves during a notification. Adapter scanning
 * and trial connections go to the Bluetooth scanner, and a successful start or trial connection
 * tells listeners the adapter id.
 */
package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal;

import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.QosState;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;
import com.caltelix.cc.aftermarket.app.gdkbt.bluetooth.BondedBluetoothDeviceScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

/**
 * Hidden Class. Connection to an OBD adapter.
 */
public final class HwDevice implements IHwDevice {
    public static final String CARLA_LOG_TAG = "carla-gdk-hwdevice--";
    private static final Logger LOGGER = Logger.getLogger(CARLA_LOG_TAG);
    private static final String COMMON_LIBRARY_NAME = "common";
    private static final String GDK_LIBRARY_NAME = "gdk";
    private static final String GNUSTL_SHARED_LIBRARY_NAME = "gnustl_shared";
    private static final String STATEMACHINE_LIBRARY_NAME = "statemachine";
    public static final IHwDevice INSTANCE;
    /**
     * Synchronized list, so add, remove and toArray from different threads each run under the
     * list's lock; the notify methods iterate a copy rather than this list.
     */
    private final List<IStateListener> listeners = Collections.synchronizedList(new ArrayList<IStateListener>());

    static {
        // Native libraries are loaded in this order, gnustl_shared first.
        loadLibrary(GNUSTL_SHARED_LIBRARY_NAME);
        // A RuntimeException from any load is logged and rethrown, so it escapes the static
        // initializer and the class fails to initialize.
        loadLibrary(COMMON_LIBRARY_NAME);
        loadLibrary(STATEMACHINE_LIBRARY_NAME);
        loadLibrary(GDK_LIBRARY_NAME);


        // Built only after all four library loads have returned.
        INSTANCE = new HwDevice();
    }

    private static void loadLibrary(String libraryName) throws RuntimeException {
        try {
            System.loadLibrary(libraryName);
            LOGGER.info("System.loadLibrary(" + libraryName + ") ok.");
        } catch (final RuntimeException exception) {
            LOGGER.severe("System.loadLibrary(" + libraryName + ") failed:" + exception.getMessage());
            throw exception;
        }
    }

    private HwDevice() {
        final String MN = "HwDevice#HwDevice";

        LOGGER.info(MN);
    }

    @Override
    public final Reason start(String obdAdapterId, ISessionMasterKeyProvider sessionMasterKeyProvider) {
        // Validate.notEmpty throws NullPointerException for a null id and IllegalArgumentException
        // for an empty one, before any native call is made.
        Validate.notEmpty(obdAdapterId);
        Validate.notNull(sessionMasterKeyProvider);

        final Reason reason = startObdAdapterConnection(obdAdapterId, sessionMasterKeyProvider);
        // Listeners hear about the adapter id only when the native start reports R_STARTED; any
        // other Reason is just returned to the caller.
        if (reason == Reason.R_STARTED) {
            notifyObdAdapterIdChanged(obdAdapterId);
        }

        return reason;
    }

    private Reason startObdAdapterConnection(String obdAdapterId, ISessionMasterKeyProvider sessionMasterKeyProvider) {
        final String MN = "HwDevice#startObdAdapterConnection ";

        LOGGER.info("ENTER " + MN + obdAdapterId);

        // The callback is registered again on every start, before the native start call.
        IHwDeviceLibrary.INSTANCE.registerStateListenerCallback(StateListenerCallback.INSTANCE);
        final int reasonOrdinal = IHwDeviceLibrary.INSTANCE.start(obdAdapterId, new SessionMasterKeyProviderCallback(sessionMasterKeyProvider));
        // The native result is an index into Reason's declaration order, e.g. 1 maps to R_STARTED;
        // an index outside 0..12 throws ArrayIndexOutOfBoundsException, and reordering the enum
        // constants changes the mapping.
        final Reason reason = Reason.values()[reasonOrdinal];

        LOGGER.info("LEAVE " + MN + obdAdapterId + ", reason=" + reason);
        return reason;
    }

    @Override
    public final QosState getQosState() {
        // Same ordinal mapping as Reason, here over four values, e.g. 2 maps to QOS_WEAK.
        return QosState.values()[IHwDeviceLibrary.INSTANCE.getQosStateOrdinal()];
    }

    @Override
    public final Reason getReason() {
        return Reason.values()[IHwDeviceLibrary.INSTANCE.getReasonOrdinal()];
    }

    @Override
    public final void addStateListener(IStateListener stateListener) {
        LOGGER.info("HwDevice#addStateListener " + stateListener);
        listeners.add(stateListener);
    }

    @Override
    public final void removeStateListener(IStateListener stateListener) {
        LOGGER.info("HwDevice#removeStateListener " + stateListener);
        listeners.remove(stateListener);
    }

    private IStateListener[] copyListeners() {
        // toArray runs under the synchronized list's lock, so the array is a snapshot that later
        // add or remove calls do not change.
        final IStateListener[] listeners = this.listeners.toArray(new IStateListener[this.listeners.size()]);
        return listeners;
    }

    @Override
    public final void notifyReasonChanged(Reason reason) {
        // QoS is read from native code at notification time and paired with the reason passed in.
        final QosState qosState = getQosState();
        LOGGER.info("HwDevice#notifyReasonChanged " + qosState + "/" + reason + " with " + listeners.size() + " listener");
        final IStateListener[] listeners = copyListeners();
        for (final IStateListener listener : listeners) {
            listener.onStateChanged(qosState, reason);
        }
    }

    private void notifyObdAdapterIdChanged(String obdAdapterId) {
        LOGGER.info("HwDevice#notifyObdAdapterIdChanged " + obdAdapterId + " with " + listeners.size() + " listener");
        final IStateListener[] listeners = copyListeners();
        for (final IStateListener listener : listeners) {
            listener.onObdAdapterIdChanged(obdAdapterId);
        }
    }

    @Override
    public final void stop() {
        final String MN = "HwDevice#nativeStop";

        LOGGER.info("BEFORE " + MN);

        // Only forwards to the native stop; no listener is notified directly here.
        IHwDeviceLibrary.INSTANCE.stop();

        LOGGER.info("AFTER " + MN);
    }

    @Override
    public final Set<String> scanPossibleObdAdapters() {
        LOGGER.info("BEFORE AndrdBtDev#scanPossibleObdAdapters");
        final Set<String> nameSet = BondedBluetoothDeviceScanner.scanPossibleObdAdapters();
        LOGGER.info("AFTER AndrdBtDev#scanPossibleObdAdapters " + Integer.toString(nameSet.size()));
        return nameSet;
    }

    @Override
    public final boolean tryConnectObdAdapter(String obdAdapterId) {
        LOGGER.info("BEFORE AndrdBtDev#tryConnectObdAdapter " + obdAdapterId);
        final boolean success = BondedBluetoothDeviceScanner.tryConnectObdAdapter(obdAdapterId);
        LOGGER.info("AFTER AndrdBtDev#tryConnectObdAdapter " + Boolean.toString(success));

        // Same adapter-id notification as a successful start, here triggered by a successful
        // Bluetooth trial connection; a failed attempt notifies no one.
        if (success) {
            notifyObdAdapterIdChanged(obdAdapterId);
        }

        return success;
    }

    @Override
    public final void notifyConnectionAttempt(boolean success) {
        LOGGER.info("HwDevice#notifyConnectionAttempt " + "success=" + success + " with " + listeners.size() + " listeners");

        final IStateListener[] listeners = copyListeners();
        for (IStateListener listener : listeners) {
            listener.onConnectionAttempt(success);
        }
    }
}
