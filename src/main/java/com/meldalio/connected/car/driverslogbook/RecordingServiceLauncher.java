/*
 * Starts and stops trip recording around GPSRecordingService. If the service is not running, both
 * start and stop launch it with the trip in CLIENT_PARAMS and NORMAL_START set to true or false.
 * If it is running, the request goes out as an ordered broadcast limited to this app's package,
 * carrying the trip in KEY_TRIP_INPUT. All methods are static and use the context saved by
 * getInstance, so getInstance must run first or each call throws a NullPointerException.
 */
package com.meldalio.connected.car.driverslogbook;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.meldalio.connected.car.model.TripModel;

import java.util.List;

/**
 * helps to launch and stop Recording.
 */
public final class RecordingServiceLauncher {
	/** the instance. */
	private static RecordingServiceLauncher instance = new RecordingServiceLauncher();
	/**
	 * Overwritten by every getInstance call, so the most recent context is the one all methods
	 * use.
	 */
	static Context context;

	/**
	 * This class only ever sets it to null, and only on the fresh-start path.
	 */
	protected static Notification notification;

	/** private singleton constructor. */
	private RecordingServiceLauncher() {
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return null;
	}
	/**
	 * returns one instance of the service launcher.
	 * 
	 * @param context
	 * @return
	 */
	public static RecordingServiceLauncher getInstance(
			final Context context) {
		RecordingServiceLauncher.context = context;
		return RecordingServiceLauncher.instance;
	}

	/**
	 * @param trip - TripValues
	 * start recording.
	 */
	public static void startRecording(TripModel trip) throws IllegalStateException {

		// The running check matches this literal against class names. If GPSRecordingService is
		// renamed without updating it, the service always looks stopped and each call starts it.
		if (!RecordingServiceLauncher.isServiceRunning(
				"com.meldalio.connected.car.driverslogbook.GPSRecordingService")) {
			// reset notification to force new one
			RecordingServiceLauncher.notification = null;
			Intent serviceIntent = new Intent(context,
					GPSRecordingService.class);
			serviceIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.CLIENT_PARAMS", trip);
			serviceIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.NORMAL_START", true);
			context.startService(serviceIntent);
		} else {
			// service already running, so add client to receive recording info
			Intent clientRegisterIntent = new Intent(
					"com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_ADD_CLIENT");
			clientRegisterIntent.setPackage(context.getPackageName());
			clientRegisterIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", trip);
			context.sendOrderedBroadcast(
					clientRegisterIntent, null);
		}
	}

	/**
	 * Stop Recording.
	 * 
	 * @return boolean value
	 */
	public static boolean stopRecording(TripModel trip) {

		// check, if service still running
		if (!RecordingServiceLauncher.isServiceRunning(
				"com.meldalio.connected.car.driverslogbook.GPSRecordingService")) {
			// Stopping a service that is not running still starts it, passing NORMAL_START false
			// so the start is marked as a stop request.
			Intent serviceIntent = new Intent(context,
					GPSRecordingService.class);
			serviceIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.CLIENT_PARAMS", trip);
			serviceIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.NORMAL_START", false);
			context.startService(serviceIntent);

		} else {
			// service still running, so broadcast the stop request
			Intent clientRegisterIntent = new Intent(
					"com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_STOP");
			clientRegisterIntent.setPackage(context.getPackageName());
			clientRegisterIntent.putExtra(
					"com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", trip);
			context.sendOrderedBroadcast(clientRegisterIntent, null);
		}
		// Always true: neither path reports whether the stop took effect.
		return true;

	}

	public static void broadcastWayPointCreated() {
		Intent wayPointIntent = new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_START_WAYPOINT_CREATED");
		// Sends no extras and needs the context saved by getInstance.
		wayPointIntent.setPackage(context.getPackageName());
		context.sendOrderedBroadcast(wayPointIntent, null);
	}

	/**
	 * Checks if service is running.
	 * 
	 * @param serviceClassName
	 * @return
	 */
	private static boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) RecordingServiceLauncher.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services instead of a capped list, so truncation
		// cannot hide a match.
		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}
}
