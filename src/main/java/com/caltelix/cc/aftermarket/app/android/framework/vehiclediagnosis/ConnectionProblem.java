package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

/**
 * Reasons a connection to the diagnosis device can fail, each with a numeric error code. Problems
 * use codes from 600 upward, NO_PROBLEM is 0, and BUS_ERROR_35 keeps the 600 offset: 600 + 35 =
 * 635.
 */
public enum ConnectionProblem {
	/**
	 * No problem detected, device is ready to use
	 */
	NO_PROBLEM(0),
	/**
	 * Device is not paired
	 */
	DEVICE_NOT_PAIRED(600),
	/**
	 * No ping was received when tested
	 */
	NO_PING(601),
	WRONG_PARTMU_VERSION(602),
	/**
	 * Bluetooth support is disabled
	 */
	BLUETOOTH_DISABLED(603),
	/**
	 * Device is not detected any more
	 */
	DEVICE_DISAPPEARED(604),
	/**
	 * SPP service is not supported
	 */
	DEVICE_NO_SPP(605),
	/**
	 * No connection to device
	 */
	NOT_CONNECTABLE(606),
	/**
	 * Service discovery can't be switched on or off because of illegal state
	 */
	ILLEGAL_STATE_BT_DISCOVERY(607),
	/**
	 * Failure on connecting to device (time out)
	 */
	CONNECT_TIMEOUT(608),
	/**
	 * No Bluetooth support available on device
	 */
	NO_BLUETOOTH_AVAILABLE(609),
	/**
	 * Unknown problem
	 */
	UNKNOWN(610),
	SMK_NOT_AVAILABLE(611),
	/**
	 * Bus error (error code 35)
	 */
	BUS_ERROR_35(635);

	/**
	 * Integer representation of enum element.
	 */
	public final int errorCode;

	/**
	 * Constructor for enum elements.
	 * 
	 * @param errCode
	 *            Error code as an integer.
	 */
	private ConnectionProblem(final int errCode) {
		errorCode = errCode;
	}
}
