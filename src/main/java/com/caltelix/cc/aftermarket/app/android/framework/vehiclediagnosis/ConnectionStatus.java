package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

/**
 * Read-only view of the current connection that can also be passed wherever a Listener is
 * expected. getQuality returns an int, not a ConnectionQuality constant. getVin keeps its value
 * after a failed connection.
 */
public interface ConnectionStatus extends Listener {
	/**
	 * Returns the current state of the connection.
	 * 
	 * @return State of the connection.
	 */
	public ConnectionState getState();

	/**
	 * Returns a flag whether there is an active connection to an OBD device or
	 * not.
	 * 
	 * @return Connection flag, <code>true</code> if the host is connected to an
	 *         OBD device, <code>false</code> otherwise.
	 */
	public boolean isConnected();

	/**
	 * Returns the reason for the current connection problem.
	 * 
	 * @return Reason for the current connection problem.
	 */
	public ConnectionProblem getProblem();

	/**
	 * Returns the current connection quality.
	 * 
	 * @return Connection quality.
	 */
	public int getQuality();

    /**
     * @return the currently used bluetooth device name
     */
    public String getDeviceName();

    /**
     * @return the id of the OBD adapter last used, kept after a failed connection
     */
    public String getVin();
}
