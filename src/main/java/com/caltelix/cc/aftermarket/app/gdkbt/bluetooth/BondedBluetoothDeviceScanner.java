package com.caltelix.cc.aftermarket.app.gdkbt.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.caltelix.cc.aftermarket.app.gdkbt.BtCommState;
import com.caltelix.cc.aftermarket.app.gdkbt.BtException;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prüft Liste der gebundenen Geräte auf mögliche Adapter.
 */
public final class BondedBluetoothDeviceScanner {

	private final static Logger logger = Logger
			.getLogger("carla-gdkjava-------");

	private BondedBluetoothDeviceScanner() {
	}

	/**
	 * Collects the names of bonded devices that may be OBD/ELM adapters.
	 * 
	 * @return Set of possible OBD/ELM adapters
	 */
	public static Set<String> scanPossibleObdAdapters() {
		long startTime = System.currentTimeMillis();

		// Collects names, not devices, so bonded devices sharing a name yield one entry. The
		// result is empty, never null, when there is no adapter or no match.
		Set<String> possibleObdDevices = new HashSet<>();

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			Set<BluetoothDevice> bondedDevices = bluetoothAdapter
					.getBondedDevices();
			for (BluetoothDevice bd : bondedDevices) {
				if (isObdAdapterName(bd.getName())) {
					possibleObdDevices.add(bd.getName());
				}
			}
		}

		long spentTime = System.currentTimeMillis() - startTime;
		logger.info("BondedBluetoothDeviceScanner#scanPossibleObdAdapters: possible OBD adapters="
				+ possibleObdDevices.size() + " took " + spentTime + "ms");
		return possibleObdDevices;
	}

	/**
	 * Prueft, ob der Name des Adapters fuer einen OBD Adapter spricht.
	 * 
	 * @param nameString
	 *            Namens-String.
	 * @return <code>true</code> wenn Adapter gefunden wurde.
	 */
	public static boolean isObdAdapterName(String nameString) {
		// Case-sensitive prefix match; a null name is rejected. Example: "OBD2-1234" and "MB-7"
		// match, while "obd2-1234" and "ELM327" do not.
		return nameString != null
				&& (nameString.startsWith("MB-") || nameString
						.startsWith("OBD2-"));
	}

	/**
	 * Versucht Verbindung zu dem OBD/ELM Adapter aufzubauen.
	 * 
	 * @param obdAdapterDeviceString
	 *            String, der den Adapter enthaelt.
	 * @return boolean, der den Verbindungsaufbau bestaetigt.
	 */
	public static boolean tryConnectObdAdapter(String obdAdapterDeviceString) {
		logger.info("ENTER BondedBluetoothDeviceScanner#tryConnectObdAdapter "
				+ obdAdapterDeviceString);

		// Matches only a bonded device with exactly this name. The first match in the set's
		// iteration order wins.
		BluetoothDevice bondedDevice = findBondedDevice(obdAdapterDeviceString);
		if (bondedDevice == null) {
			logger.info("BondedBluetoothDeviceScanner#tryConnectObdAdapter: Cannot try connect "
					+ obdAdapterDeviceString + "  no matching device");
			return false;
		}

		// Opens a real connection only to test it, then closes it. With the fallback, a failing
		// device can block about 10 s + 2.1 s + 10 s + 2.1 s = 24.2 s. A reachable one adds at
		// least 2.1 s for the close.
		boolean result = internalTryConnectObdAdapter(bondedDevice);
		logger.info("LEAVE BondedBluetoothDeviceScanner#tryConnectObdAdapter="
				+ result);
		return result;
	}

	/**
	 * Ermittelt das mit dem Namen verbundene Bluetooth Geräte.
	 * 
	 * @param obdAdapterDeviceString
	 *            Name des gesuchten Geraetes.
	 * @return gefundener Bluetooth Adapter.
	 */
	private static BluetoothDevice findBondedDevice(
			String obdAdapterDeviceString) {
		BluetoothDevice result = null;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter != null) {

			Set<BluetoothDevice> bondedDevices = bluetoothAdapter
					.getBondedDevices();
			for (BluetoothDevice bluetoothDevice : bondedDevices) {
				// Precondition: the name must not be null. Otherwise equals throws once at least
				// one bonded device exists.
				if (obdAdapterDeviceString.equals(bluetoothDevice.getName())) {
					result = bluetoothDevice;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Löst die innere Logik zum Verbindungsaufbau aus.
	 * 
	 * @param bondedDevice
	 *            Zu verwendendes Bluetooth Geräte.
	 * @return boolean über den Verbindungserfolg.
	 */
	private static boolean internalTryConnectObdAdapter(
			BluetoothDevice bondedDevice) {
		logger.info("ENTER BondedBluetoothDeviceScanner#internalTryConnectObdAdapter: "
				+ bondedDevice.getName());

		BluetoothDeviceSocket deviceSocket = null;
		boolean result = false;
		long startTime = System.currentTimeMillis();
		try {
			deviceSocket = BluetoothDeviceConnector.openDevice(bondedDevice);
			result = true;
			logger.info("BondedBluetoothDeviceScanner#internalTryConnectObdAdapter: Device "
					+ bondedDevice.getName() + " is connectable");
		} catch (BtException e) {
			logger.log(
					Level.INFO,
					"BondedBluetoothDeviceScanner#internalTryConnectObdAdapter: Device BtException "
							+ bondedDevice.getName()
							+ " is not connectable: " + e.getMessage(), e);
			result = false;
		} finally {
			// Non-null only if openDevice succeeded. A failed open has already closed its own
			// sockets.
			if (deviceSocket != null) {
				deviceSocket.close();
				logger.info("BondedBluetoothDeviceScanner#internalTryConnectObdAdapter: It took "
						+ (System.currentTimeMillis() - startTime)
						+ " ms to check connectivity for "
						+ bondedDevice.getName());
			}
			logger.info("LEAVE BondedBluetoothDeviceScanner#internalTryConnectObdAdapter "
					+ bondedDevice.getName()
					+ " "
					+ (System.currentTimeMillis() - startTime) + " ms");
		}
		return result;
	}

	/**
	 * Verbindet mit einem gebundenen Bluetooth Geraet.
	 * 
	 * @param obdAdapterDeviceString
	 *            Name des Bluetooth Geraetes.
	 * @return passender Socket fuer die Bluetooth Verbindung.
	 */
	public static BluetoothDeviceSocket connectBondedDevice(String obdAdapterDeviceString) throws BtException {
		logger.info("BondedBluetoothDeviceScanner#connectBondedDevice: " + obdAdapterDeviceString);

		// The name lookup runs before any socket work, so an unknown name fails fast with
		// NAME_NOT_FOUND. An unbonded device gives DEVICE_DISAPPEARED instead.
		BluetoothDevice bondedDevice =
				findBondedDevice(obdAdapterDeviceString);
		if (bondedDevice == null) {
			String msg = "Name '" + obdAdapterDeviceString
					+ "' not found in bounded devices!";
			logger.info("BondedBluetoothDeviceScanner#connectBondedDevice: "
					+ msg);
			throw new BtException(BtCommState.NAME_NOT_FOUND, msg);
		}
		// The caller owns the returned connected socket and must close it.
		return BluetoothDeviceConnector.openDevice(bondedDevice);
	}
}
