/*
 * Closes a BluetoothSocket step by step: wait one second, read its private "mPfd"
 * ParcelFileDescriptor by reflection, close the input and output streams, close that descriptor on
 * API 17 to 20, close the socket, then wait another second. Each step catches and logs its own
 * IOException, so closeSocket throws no checked exception and later steps still run when earlier
 * ones fail. The descriptor is read before anything is closed.
 */
package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Löst Verbindung auf
 */
public final class BluetoothSocketCloser {

	private final static Logger logger = Logger
			.getLogger("carla-gdkjava-------");

	private BluetoothSocketCloser() {
	}

	/**
	 * Schliesst die Streams, den internen Datei Deskriptor und das Socket.
	 * 
	 * @param bluetoothSocket
	 *            Socket, das zu schliessen ist.
	 */
	public static void closeSocket(BluetoothSocket bluetoothSocket) {

		// Each pause lasts 1000 ms, so a call to closeSocket takes at least two seconds.
		pause();

		// Null when the field is missing, inaccessible or not a ParcelFileDescriptor; the close
		// sequence then goes on without it.
		ParcelFileDescriptor internalDescriptor = getInternalDescriptor(bluetoothSocket);

		logger.info("BluetoothSocketCloser#closeInputStream");
		try {
			// An IOException from getInputStream is logged here, while errors from closing the
			// stream itself are logged inside closeQuietly.
			closeQuietly(bluetoothSocket.getInputStream());
		} catch (IOException e) {
			logger.log(
					Level.WARNING,
					"BluetoothSocketCloser#closeInputStream: Exception while accessing input stream: "
							+ e.getMessage(), e);
		}

		logger.info("BluetoothSocketCloser#closeOutputStream");
		try {
			closeQuietly(bluetoothSocket.getOutputStream());
		} catch (IOException e) {
			logger.log(
					Level.WARNING,
					"BluetoothSocketCloser#closeOutputStream: Exception in accessing output stream: "
							+ e.getMessage(), e);
		}
		// Auf API 17 bis 20 wird der interne Datei Deskriptor explizit geschlossen
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			// A null descriptor here means reflection failed; only a warning is logged, and the
			// socket is still closed below.
			if (internalDescriptor != null) {
				try {
					logger.info("BluetoothSocketCloser#cleanCloseSocketFileDescriptorFix"
							+ ": closing internal file descriptor");
					internalDescriptor.close();
				} catch (IOException e) {
					logger.log(
							Level.WARNING,
							"BluetoothSocketCloser#cleanCloseSocketFileDescriptorFix: Exception while closing internal file descriptor: "
									+ e.getMessage(), e);
				}
			} else {
				logger.warning("BluetoothSocketCloser#cleanCloseSocketFileDescriptorFix"
						+ ": internal file descriptor null. Could not execute fix.");
			}
		}

		// BluetoothSocket implements Closeable, so the final close goes through the same
		// log-and-continue path.
		closeQuietly(bluetoothSocket);
		pause();
	}

	/**
	 * An interrupt is logged and swallowed, so the wait can end before the full second.
	 */
	private static void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			logger.log(Level.WARNING,
					"Exception in sleep" + e1.getMessage(), e1);
		}
	}

	/**
	 * Liefert internen Datei Deskriptor des Bluetooth Sockets.
	 * 
	 * @param socket
	 *            Bluetooth Socket.
	 * @return Interner Datei Deskriptor.
	 */
	private static ParcelFileDescriptor getInternalDescriptor(
			BluetoothSocket socket) {

		final ParcelFileDescriptor fileDescriptor;

		try {
			// getDeclaredField searches only the fields declared by the socket's runtime class
			// itself, not those inherited from its superclasses.
			final Field internalField = socket.getClass().getDeclaredField(
					"mPfd");
			internalField.setAccessible(true);
			// Class.cast throws ClassCastException for a value of another type, while a null field
			// value passes through as null.
			fileDescriptor = ParcelFileDescriptor.class.cast(internalField
					.get(socket));
		} catch (NoSuchFieldException | SecurityException
				| IllegalAccessException | ClassCastException e) {
			logger.log(
					Level.WARNING,
					"BluetoothSocketCloser: Exception while accessing internal ParcelFileDescriptor, "
							+ e.getMessage(), e);
			// Returning null makes closeSocket skip the descriptor step instead of failing.
			return null;
		}

		return fileDescriptor;
	}

	/**
	 * Implementierung von close formally ohne Exception.
	 * 
	 * @param closeable
	 *            Zu schliessendes Element.
	 */
	private static void closeQuietly(Closeable closeable) {
		// A null closeable is skipped, so callers need not check for it first.
		if (closeable != null) {

			try {
				closeable.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "Exception in closing closeable: "
						+ e.getMessage(), e);
			}
		}
	}
}
