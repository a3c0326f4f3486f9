package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.caltelix.cc.aftermarket.app.gdkbt.BtCommState;
import com.caltelix.cc.aftermarket.app.gdkbt.BtException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Erstellt eine Verbindung zu einem Bluetooth Gerät.
 */
public final class BluetoothDeviceConnector {
	private final static Logger logger = Logger
			.getLogger("carla-gdkjava-------");

	/*
	 * Serial Port Profile UUID.
	 */
	private static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothDeviceConnector() {
	}

	/**
	 * Verbindet sich mit dem Bluetooth Gerät.
	 * 
	 * @param bluetoothDevice
	 *            Bluetooth Gerät, das angesprochen werden soll.
	 * @return Socket für die anschließende Kommunikation.
	 * @throws BtException
	 *             Bei Fehlern in der Verbindung mit dem Socket.
	 */
	public static BluetoothDeviceSocket openDevice(BluetoothDevice bluetoothDevice)
			throws BtException {
		// Both checks run before any socket exists, so a rejection here leaves nothing to close.
		// With no adapter, BT_NOT_AKTIVE is thrown before the bond state is read.
		checkDiscoveryState();
		checkBondState(bluetoothDevice);

		logger.info("BluetoothDeviceConnector#openDevice: use for BT UUID: "
				+ sppUuid);
		logger.info("BluetoothDeviceConnector#openDevice: Android Build version: "
				+ Build.VERSION.SDK_INT);

		final BluetoothDeviceSocket deviceSocket;
		// API 14 and up try the public insecure SPP socket first. Older levels go straight to the
		// reflective channel-1 socket, which itself falls back to the secure service-record
		// socket.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			deviceSocket = openDeviceWithHighApiLevel(bluetoothDevice);

		} else {
			deviceSocket = connectSocket(createInsecureRfcommSocketViaReflection(bluetoothDevice));
		}
		return deviceSocket;
	}

	/**
	 * Fallback chain. If creating the insecure service-record socket throws IOException, or
	 * connecting it throws BtException, a second socket on channel 1 is built and connected. A
	 * failed first socket has already been closed by connectSocket. Failures of the second attempt
	 * propagate to the caller.
	 */
	private static BluetoothDeviceSocket openDeviceWithHighApiLevel(
			BluetoothDevice bluetoothDevice) throws BtException {

		BluetoothDeviceSocket deviceSocket;
		try {
			logger.info("BluetoothDeviceConnector#openDeviceWithHighApiLevel: calling createInsecureRfcommSocketToServiceRecord");
			final BluetoothSocket socket = bluetoothDevice
					.createInsecureRfcommSocketToServiceRecord(sppUuid);
			try {
				deviceSocket = connectSocket(socket);
			} catch (BtException innerException) {
				logger.info("BluetoothDeviceConnector#openDeviceWithHighApiLevel: connect failed. Calling openDeviceWithFallback");
				deviceSocket = connectSocket(createInsecureRfcommSocketViaReflection(bluetoothDevice));
			}
		} catch (IOException outerException) {
			logger.info("BluetoothDeviceConnector#openDeviceWithHighApiLevel: bluetoothDevice.createRfcommSocketToServiceRecord failed "
					+ outerException.getMessage()
					+ " Calling openDeviceWithFallback");
			deviceSocket = connectSocket(createInsecureRfcommSocketViaReflection(bluetoothDevice));
		}
		return deviceSocket;
	}

	/**
	 * Versucht mit dem Socket zu verbinden.
	 * 
	 * @param btSocket
	 *            Socket, das verbunden werden soll.
	 * @return Verbundenes Wrapper Socket.
	 * @throws BtException
	 *             Fehler bei der Verbindung.
	 */
	private static BluetoothDeviceSocket connectSocket(BluetoothSocket btSocket)
			throws BtException {

		// From here the wrapper owns the socket. On connect failure it is closed before the
		// rethrow, so callers never receive an unconnected socket. On success the caller must
		// close the returned wrapper.
		final BluetoothDeviceSocket deviceSocket = new BluetoothDeviceSocket(btSocket);
		try {
			deviceSocket.connect();
		} catch (BtException e) {
			deviceSocket.close();
			throw e;
		}
		return deviceSocket;
	}

	/**
	 * Erzeugt ein Bluetooth Socket in einem Android spezifischem Kommunikation
	 * Stil.
	 * 
	 * @param bluetoothDevice
	 *            Zu verwendendendes Bluetooth Gerät.
	 * @return Zur Kommunikation geeignetes Bluetooth Socket.
	 * @throws BtException
	 *             Bei Fehlern im Verbindungsaufbau.
	 */
	private static BluetoothSocket createInsecureRfcommSocketViaReflection(BluetoothDevice bluetoothDevice)
			throws BtException {
		BluetoothSocket bluetoothSocket = null;
		try {
			logger.info("BluetoothDeviceConnector#createInsecureRfcommSocketViaReflection: Android createInsecureRfcommSocket via reflection");
			// The method is looked up by name at runtime. Channel 1 is passed boxed because invoke
			// takes Object arguments.
			final Method method = bluetoothDevice.getClass().getMethod(
					"createInsecureRfcommSocket", new Class[] { int.class });
			bluetoothSocket = (BluetoothSocket) method.invoke(bluetoothDevice, Integer
					.valueOf(1));
		} catch (Exception e) {
			logger.log(
					Level.SEVERE,
					"BluetoothDeviceConnector#createInsecureRfcommSocketViaReflection: createInsecureRfcommSocket via reflection Exception failed: ",
					e);
			// Any failure of lookup, access or invocation only gets logged. The socket then comes
			// from the secure service-record call for the same SPP UUID.
			bluetoothSocket = createRfcommSocketToServiceRecord(bluetoothDevice);
		}
		return bluetoothSocket;
	}

	/**
	 * Erzeugt ein Bluetooth Socket normal.
	 * 
	 * @param bluetoothDevice
	 *            Zu verwendendendes Bluetooth Gerät.
	 * @return Zur Kommunikation geeignetes Bluetooth Socket.
	 * @throws BtException
	 *             Bei Fehlern im Verbindungsaufbau.
	 */
	private static BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice bluetoothDevice)
			throws BtException {
		try {
			logger.info("BluetoothDeviceConnector#createRfcommSocketToServiceRecord: calling createRfcommSocketToServiceRecord");
			return bluetoothDevice.createRfcommSocketToServiceRecord(sppUuid);
		} catch (IOException createRfcommSocketToServiceRecordException) {
			logger.log(
					Level.INFO,
					"BluetoothDeviceConnector#createRfcommSocketToServiceRecord: failed "
							+ createRfcommSocketToServiceRecordException
									.getMessage(),
					createRfcommSocketToServiceRecordException);
			// A creation failure is reported as DEVICE_DISAPPEARED, the same state used for an
			// unbonded device.
			throw new BtException(BtCommState.DEVICE_DISAPPEARED,
					createRfcommSocketToServiceRecordException.getMessage(),
					createRfcommSocketToServiceRecordException);
		}
	}

	/**
	 * Prüft, ob die Geräte Suche aktiv ist.
	 * 
	 * @throws BtException
	 *             Bei Geräte Suche.
	 */
	private static void checkDiscoveryState() throws BtException {
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			final String message = "BluetoothDeviceConnector#checkDiscoveryState: "
					+ "No bluetooth adapter.";
			logger.warning(message);
			throw new BtException(BtCommState.BT_NOT_AKTIVE, message);
		}
		// Discovery is not cancelled here, so the caller must stop it before connecting or get
		// ILLEGAL_STATE_BT_DISCOVERY.
		if (bluetoothAdapter.isDiscovering()) {
			final String message = "BluetoothDeviceConnector#checkDiscoveryState: "
					+ "Connect not allowed while discovery is running.";
			logger.warning(message);
			throw new BtException(BtCommState.ILLEGAL_STATE_BT_DISCOVERY, message);
		}
	}

	/**
	 * Prüft, ob das Bluetooth Gerät gepairt ist.
	 * 
	 * @param bluetoothDevice
	 *            Zu verwendendes Bluetooth Geräte.
	 * 
	 * @throws BtException
	 *             Bei Fehler für nicht registriertes Gerät.
	 */
	private static void checkBondState(BluetoothDevice bluetoothDevice)
			throws BtException {
		// Only BOND_NONE is rejected; a device in BOND_BONDING passes this check.
		if (BluetoothDevice.BOND_NONE == bluetoothDevice.getBondState()) {
			final String message = "BluetoothDeviceConnector#checkBondStated: : no Bluetooth Device bounded";
			logger.warning(message);
			throw new BtException(BtCommState.DEVICE_DISAPPEARED, message);
		}
	}
}
