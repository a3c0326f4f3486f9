/*
 * Connection states: not connected, connected, or failed with a problem.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

public enum ConnectionState {
	NOT_CONNECTED, CONNECTED, PROBLEM;
}
