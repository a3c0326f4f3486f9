package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

/**
 * Queues the calls of the diagnosis and the workflow to the OBD adapter: one runs at a time.
 */
public final class DiagnosisQueue extends ConnectionProvider {
}
