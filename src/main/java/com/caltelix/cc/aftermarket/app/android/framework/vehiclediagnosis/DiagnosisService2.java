package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;

/**
 * Entry point for vehicle diagnosis: connect, configure, diagnose and read single values, each
 * taking a ConnectionConfig. connect and configure return nothing, so their outcome shows either
 * through getConnectionStatus or as a thrown exception.
 */
public interface DiagnosisService2 {
	/**
	 * Tries to connect to a vehicle using the specified device config.
	 * 
	 * @param config Vehicle device configuration
	 * @throws FrameworkIllegalStateException 
	 */
	public void connect(ConnectionConfig config, final String recallId) throws BackendCommException, FrameworkIllegalStateException;

	/**
	 * Returns the status of the current connection.
	 * 
	 * @return Connection status
	 */
	public ConnectionStatus getConnectionStatus();

    /**
     * Sets up a configuration for the current device diagnosis.
     *
     * @param vin the vehicles vin
     * @param config the connection configuration
     * @throws FrameworkIllegalStateException the framework illegal state exception
     */
    public void configure(ConnectionConfig config, final String vin) throws FrameworkIllegalStateException;

    /**
     * Returns the listener for this service.
     *
     * @return the listener
     */
    public DiagnosisConfig getListener();

	/**
	 * Runs a diagnosis for the given VIN and returns its result. Backend communication failures
	 * surface as BackendCommException.
	 */
	public DiagnosisResult diagnose(ConnectionConfig config, final String vin) throws BackendCommException;

	/**
	 * Gets the current session.
	 *
	 * @return the session
	 */
	public DiagnosisSession getSession();

    /**
     * Returns the current workflow.
     *
     * @return the workflow
     */
    public WorkflowRunner getWorkflow();

    /**
     * Reads a value from the device.
     *
     * @param connectionConfig the connection configuration
     * @param nonUnique flag passed on to the read
     * @return the value read
     * @throws ObdConnectionException the connection exception
     */
    String readValue(ConnectionConfig connectionConfig, final boolean nonUnique) throws ObdConnectionException;
}
