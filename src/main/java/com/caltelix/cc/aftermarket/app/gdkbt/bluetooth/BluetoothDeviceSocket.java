/*
 * Wraps a BluetoothSocket so that it can be connected with a time limit through
 * BluetoothSocketConnector and torn down through BluetoothSocketCloser, logging each step with a
 * tag built from this wrapper's and the socket's hash codes. The delegate field is the only
 * mutable state: close sets it to null, after which both connect and close return early, so close
 * may be called more than once. BluetoothDeviceConnector constructs a wrapper, calls connect, and
 * calls close when connect fails.
 */
package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.caltelix.cc.aftermarket.app.gdkbt.BtException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

/**
 * Für die Kommunikation ertelltes Bluetooth Socket.
 */
public final class BluetoothDeviceSocket {
	final static Logger logger = Logger.getLogger("carla-gdkjava-------");

	public BluetoothSocket delegate;
	final String tag;

	/**
	 * Konstruktor.
	 * 
	 * @param btSocket
	 *            Encapsulierte Bluetooth-Socket-Struktur.
	 * @throws NullPointerException
	 *             Bei Null-Argument-Übernahme.
	 */
	public BluetoothDeviceSocket(BluetoothSocket btSocket) {
		logger.info("BluetoothDeviceSocket#ctor");
		// Validate.notNull throws NullPointerException for a null socket and otherwise returns it,
		// so delegate starts non-null.
		delegate = Validate.notNull(btSocket);
		// Hex hash codes let the log lines of one wrapper and its socket be matched, for example "
		// [#instance=1a2b/#socket=3c4d]".
		tag = " [#instance=" + Integer.toHexString(hashCode()) + "/#socket="
				+ Integer.toHexString(btSocket.hashCode()) + "]";
	}

	/**
	 * Verbindet das gekapselte Bluetooth Socket.
	 * 
	 * @throws BtException
	 *             Bei Verbindungsfehler.
	 */
	void connect() throws BtException {
		final String methodName = "BluetoothDeviceSocket#connect " + tag;
		logger.info("ENTER " + methodName);
		// delegate is null only after close, so connecting a closed wrapper logs a warning and
		// returns without an exception.
		if (delegate == null) {
			logger.warning("LEAVE " + methodName + " delegate null.");
			return;
		}
		long startMillis = System.currentTimeMillis();
		try {
			// Blocks for up to the connector's 10000 ms limit; every failure arrives as a
			// BtException.
			BluetoothSocketConnector.connect(delegate);
			logger.info("LEAVE " + methodName + " took "
					+ (System.currentTimeMillis() - startMillis) + " ms.");
		} catch (BtException e) {
			logger.log(Level.WARNING, "LEAVE " + methodName
					+ " failed with exception after "
					+ (System.currentTimeMillis() - startMillis) + " ms. ", e);
			// Rethrown so that BluetoothDeviceConnector.connectSocket can close this wrapper.
			throw e;
		}
		logger.info("LEAVE " + methodName);
	}

	/**
	 * Schliesst dieses Bluetooth-Device-Socket.
	 */
	public void close() {
		final String methodName = "BluetoothDeviceSocket#close " + tag;
		logger.info("ENTER " + methodName);
		// A repeated close finds delegate null and does nothing further.
		if (delegate == null) {
			logger.info("LEAVE " + methodName + " delegate already null.");
			return;
		}
		long startMillis = System.currentTimeMillis();
		BluetoothSocketCloser.closeSocket(delegate);
		// Clearing delegate marks the wrapper closed for later connect and close calls.
		delegate = null;

		// Garbage Collector anstossen und kurz warten
		logger.info("ENTER BluetoothDeviceSocket#callGarbageCollector");
		// System.gc is only a request; the 100 ms sleep follows, and an interrupt during it is
		// logged while close still finishes.
		System.gc();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING,
					"BluetoothDeviceSocket#callGarbageCollector: Exception in sleep"
							+ e.getMessage(), e);
		}
		logger.info("LEAVE BluetoothDeviceSocket#callGarbageCollector");

		logger.info("LEAVE " + methodName + " took "
				+ (System.currentTimeMillis() - startMillis) + " ms. ");
	}
}
