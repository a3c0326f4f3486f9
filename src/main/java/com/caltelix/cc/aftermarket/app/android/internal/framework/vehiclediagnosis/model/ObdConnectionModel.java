/*
 * Observable view of the OBD connection, made of a state and problem pair, a quality level and the
 * current adapter id. A stored adapter id and the connect failure count are read through
 * ObdPreferences. Observers are told via notifyChanged when the state is reset or the failure
 * count changes. The interface getters map onto this data: getQuality returns the failure count,
 * getVin returns the stored adapter id and getDeviceName returns the current adapter id.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.StringIds;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionQuality;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionState;
import com.caltelix.cc.aftermarket.app.android.internal.framework.observer.AbstractObservable;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;

import java.util.concurrent.Executor;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObdConnectionModel extends AbstractObservable implements com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus {

    public static final Logger LOGGER = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * Volatile, so reads on other threads see the latest value; obdAdapterId below is not
     * volatile.
     */
    public volatile ConnectionStatus connectionData;
    public volatile ConnectionQuality quality;
    public String obdAdapterId = "";
    public final ObdPreferences adapterModel;

    public ObdConnectionModel(ObdPreferences adapterModel, Executor refreshNotifier) {
        super("ObdConnectionModel", refreshNotifier);
        // Validate.notNull throws NullPointerException for null and otherwise returns the
        // argument.
        this.adapterModel = Validate.notNull(adapterModel);
        // Sets the starting values so connectionData is never null for the getters; this also
        // notifies observers during construction.
        resetState();
    }

    /**
     * Reset connection information on the model if the connection is not established.
     */
    public final void resetAdapterIdIfDisconnected() {
        // Any state other than CONNECTED clears the id, including PROBLEM states.
        if (!isConnected()) {
            obdAdapterId = "";
        }
    }

    @Override
    public final boolean isConnected() {
        return connectionData.getConnectionState() == ConnectionState.CONNECTED;
    }

    @Override
    public final ConnectionState getState() {
        return connectionData.getConnectionState();
    }

    @Override
    public final ConnectionProblem getProblem() {
        return connectionData.getConnectionProblem();
    }

    @Override
    public final void resetBlockedObdAdapterId() {
        // Returns to NOT_CONNECTED and also clears the stored adapter id, which
        // resetAdapterIdIfDisconnected leaves alone.
        resetState();
        adapterModel.setAdapterId(null);
    }

    private void resetState() {
        connectionData = ObdConnectionData.NOT_CONNECTED;
        quality = ConnectionQuality.NONE;
        obdAdapterId = "";
        notifyChanged();
    }

    @Override
    public final String toString() {
        return "ObdConnectionModel: " + "obdAdapterId=" + adapterModel.getAdapterId() + " " + "state=" + connectionData.getConnectionState().name() + " problem="
                + connectionData.getConnectionProblem().name() + " " + "quality=" + quality;
    }

    @Override
    public final int getQuality() {
        return adapterModel.getConnectFailureCount();
    }

    public final void setConnectFailureCount(int count) {
        // Writes and notifies only when the count differs, so setting the same count again raises
        // no event.
        if (count != adapterModel.getConnectFailureCount()) {
            adapterModel.prefs.setInt(StringIds.prefkey_diagnosis_connect_failure_count, count);
            notifyChanged();
        }
    }

    @Override
    public final String getDeviceName() {
        return obdAdapterId;
    }

    @Override
    public final String getVin() {
        return adapterModel.getAdapterId();
    }
}
