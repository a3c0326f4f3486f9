/*
 * Runs the blocking BluetoothSocket.connect on its own thread so that a caller can wait on the
 * shared CountDownLatch with a time limit. The result travels through connectException: it stays
 * null on success and holds the IOException on failure. It is written before countDown, so a
 * caller whose await returns true sees the value.
 */
package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

/**
 * Thread fuer {@link BluetoothSocket#connect()}.
 */
public final class BluetoothSocketConnectThread extends Thread {
	private static final Logger logger = Logger.getLogger("carla-gdkjava-------");

	private final BluetoothSocket socket;
	private final CountDownLatch latch;
	private final String tag;

	/**
	 * Package-visible so that BluetoothSocketConnector can read it after the latch is released.
	 */
	IOException connectException;

	/**
	 * Konstruktor.
	 * 
	 * @param socketToConnect
	 *            zu connectendes Bluetooth-Socket.
	 * @param latch
	 *            Endegrenze fuer den Client.
	 */
	public BluetoothSocketConnectThread(BluetoothSocket socketToConnect,
			CountDownLatch latch) {
		this.socket = Validate.notNull(socketToConnect);
		this.latch = Validate.notNull(latch);
		tag = " [#instance=" + Integer.toHexString(hashCode()) + "/#socket="
				+ Integer.toHexString(socketToConnect.hashCode()) + "]";
	}

	@Override
	public void run() {
		final String methodName = "BluetoothSocketConnectThread#run: " + tag;
		logger.log(Level.INFO, "ENTER " + methodName);
		long startMillis = System.currentTimeMillis();

		try {
			// Only IOException is caught; any other exception leaves run, but the finally block
			// still releases the latch.
			socket.connect();
		} catch (IOException exception) {
			connectException = exception;
			logger.log(
					Level.WARNING,
					"LEAVE " + methodName + ": failed after "
							+ (System.currentTimeMillis() - startMillis)
							+ " ms with exception " + exception.getMessage());
		} finally {
			// Counting down on every path releases the waiting caller at once instead of leaving
			// it waiting until the time limit.
			latch.countDown();
		}
		// Also reached after a caught failure, so the elapsed time is logged in both cases.
		logger.log(Level.INFO, "LEAVE " + methodName + "took "
				+ (System.currentTimeMillis() - startMillis) + " ms.");
	}
}
