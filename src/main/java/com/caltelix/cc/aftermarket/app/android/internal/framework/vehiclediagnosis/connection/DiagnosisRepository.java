/*
 * Wraps another diagnosis service and passes every call on to it. The cyclic read, the forced read
 * and the adapter check each hold the queue's monitor while they run, so they exclude one another
 * and any other code locked on the same queue object. reset, addStateListener, disconnect and
 * getManager pass straight through without that lock. stop is answered by disconnecting the
 * wrapped service. Both constructor arguments must be non-null.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;

import org.apache.commons.lang3.Validate;

/**
 * The vehicle's diagnosis data source as the framework uses it: the reads and the adapter checks go through
 * the queue one at a time, and the diagnosis can be stopped.
 */
public final class DiagnosisRepository implements VehicleDiagnosisService, Diagnosis {

    /**
     * Serves only as the lock object for the reads and the adapter check; none of its methods is
     * called here.
     */
    private final DiagnosisQueue queue;
    private final VehicleDiagnosisService source;

    public DiagnosisRepository(final DiagnosisQueue queue, final VehicleDiagnosisService source) {
        this.queue = Validate.notNull(queue);
        this.source = Validate.notNull(source);
    }

    @Override
    public final DiagnosisData readCyclic(final ConditionHolder conditions, final DiagnosisModelListener listener)
            throws DiagnosisException {
        // The lock is held for the whole read, so a cyclic read waits until any forced read or
        // adapter check holding the queue has returned.
        synchronized (queue) {
            return source.readCyclic(conditions, listener);
        }
    }

    @Override
    public final DiagnosisData readForced(final ConditionHolder conditions, final DiagnosisModelListener listener)
            throws DiagnosisException {
        synchronized (queue) {
            return source.readForced(conditions, listener);
        }
    }

    @Override
    public final String detectAndCheckObdAdapter(final String obdAdapter, final ISessionMasterKeyProvider smkProvider,
                                                 final boolean disconnectAfterCheck) throws ObdConnectionException {
        // The adapter check takes the same lock, so it cannot overlap a read made through this
        // object.
        synchronized (queue) {
            return source.detectAndCheckObdAdapter(obdAdapter, smkProvider, disconnectAfterCheck);
        }
    }

    /**
     * Not locked, so a reset can run while a read holds the queue.
     */
    @Override
    public final void reset() {
        source.reset();
    }

    @Override
    public final void addStateListener(final IStateListener stateListener) {
        source.addStateListener(stateListener);
    }

    @Override
    public final void disconnect() {
        source.disconnect();
    }

    @Override
    public final HwDeviceManager getManager() {
        return source.getManager();
    }

    /**
     * Stopping is the same as disconnect on the wrapped service, and it does not wait for the
     * queue lock, so it can be called while a read is in progress.
     */
    @Override
    public final void stop() {
        source.disconnect();
    }
}
