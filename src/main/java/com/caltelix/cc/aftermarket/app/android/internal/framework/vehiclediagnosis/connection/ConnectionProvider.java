package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

/**
 * Hands the connection to the OBD adapter to one user at a time: its users synchronize on it.
 */
public class ConnectionProvider {
}
