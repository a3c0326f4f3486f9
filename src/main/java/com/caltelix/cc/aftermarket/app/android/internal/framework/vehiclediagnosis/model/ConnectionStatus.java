/*
 * Reads a connection as a state plus a problem; ObdConnectionData implements it with one fixed
 * pair per constant.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionState;

public interface ConnectionStatus {

    ConnectionState getConnectionState();

    ConnectionProblem getConnectionProblem();
}
