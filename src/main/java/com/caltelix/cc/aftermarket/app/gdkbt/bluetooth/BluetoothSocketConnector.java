/*
 * Connects a BluetoothSocket within 10000 ms by starting a BluetoothSocketConnectThread and
 * waiting on its latch. Each failure becomes a BtException: an IOException from connect or an
 * interrupted wait gives NOT_CONNECTABLE, and an expired wait gives CONNECT_TIMEOUT. The connect
 * thread is not stopped here. BluetoothDeviceConnector.connectSocket closes the socket when this
 * BtException reaches it.
 */
package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.caltelix.cc.aftermarket.app.gdkbt.BtCommState;
import com.caltelix.cc.aftermarket.app.gdkbt.BtException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Kommand for connect with a Bluetooth Socket.
 */
public final class BluetoothSocketConnector {
	private static final Logger logger = Logger.getLogger("carla-gdkjava-------");

	private BluetoothSocketConnector() {
	}

	/**
	 * Connect with the socket.
	 * 
	 * @param socketToConnect
	 *            Bluetooth Socket, das verbunden werden  soll.
	 * @throws BtException
	 *             Bei Verbindungsfehler oder Zeitueberschreitung.
	 */
	public static void connect(BluetoothSocket socketToConnect)
			throws BtException {
		// The time limit in milliseconds, used for both the await and the timeout message.
		long timeoutMs = 10000;
		logger.info("ENTER BluetoothSocketConnector#connect" + " timeout="
				+ timeoutMs);

		// A count of 1 matches the single countDown in the connect thread.
		CountDownLatch countDownLatch = new CountDownLatch(1);
		BluetoothSocketConnectThread connectThread = new BluetoothSocketConnectThread(
				socketToConnect, countDownLatch);

		try {
			connectThread.start();

			// True when the thread counts down within the limit; a connect that blocks for 12
			// seconds makes await return false after 10.
			final boolean connectCompleted = countDownLatch.await(timeoutMs,
					TimeUnit.MILLISECONDS);
			if (connectCompleted) {
				// Null here means BluetoothSocket.connect returned normally.
				if (connectThread.connectException != null) {
					abort(": connect thread failed with exception. ",
							connectThread.connectException);
				}
			} else {
				final String msg = "BluetoothSocketConnector#connect: timeout"
						+ " " + timeoutMs + " ms exceeded.";
				logger.warning("ABORT " + msg);
				throw new BtException(BtCommState.CONNECT_TIMEOUT, msg);
			}
		} catch (InterruptedException e) {
			// Reached when the calling thread is interrupted while it waits for the latch.
			abort(": latch await failed with exception. ", e);
		}
		logger.info("LEAVE BluetoothSocketConnector#connect");
	}

	/**
	 * Always throws, so nothing after a call to it runs.
	 */
	private static void abort(String abortPart, Exception exception)
			throws BtException {
		String msg = "ABORT BluetoothSocketConnector#connect"
				+ abortPart + " " + exception.getClass().getSimpleName() + " "
				+ exception.getMessage();
		logger.log(Level.WARNING, msg, exception);
		// The cause's message becomes the BtException message and may be null.
		throw new BtException(BtCommState.NOT_CONNECTABLE, exception.getMessage(),
				exception);
	}
}
