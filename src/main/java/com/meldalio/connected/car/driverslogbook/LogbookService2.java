/*
 * Static entry point for the logbook. startSession and getTripManager reject a null context and
 * run a one-time setup that loads the SQLCipher libraries and creates the database manager. Each
 * then returns an implementation object from that class's getInstance method. startSession also
 * stores the user id, salt and key in shared static fields read by getUserId and
 * getEncryptionKey2; until it runs, those getters return the fields' initial values. getResponse
 * and isOffline delegate migration and the old-database check to LogbookDatabaseManager.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.Context;
import android.text.TextUtils;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.database.LogbookDatabaseHelper;
import com.meldalio.connected.car.database.LogbookDatabaseManager;
import com.meldalio.connected.car.exception.DLResponse;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * logbook Service 2
 */

public final class LogbookService2 {

	public static DLResponse getResponse(String logbookval) {
		return LogbookDatabaseManager.migrateDatabase(logbookval);
	}

	public static boolean isOffline() {
		return !LogbookDatabaseManager.oldDatabaseExists();
	}
	
	protected static Context appContext;

	public static Context getContext() {
		return appContext;
	}

	private static synchronized void initDatabase(Context context) {
		// Synchronized and guarded by the null check, so setup runs at most once: later calls
		// change nothing, even with another context. A null context leaves appContext unset and
		// lets the next call try again.
		if (null == appContext) {
			appContext = context;
			if (null != appContext) {
				AppLogger.debug("DLService", "Database Intitalization....");
				// The native libraries are loaded before the helper is built because the SQLCipher
				// database classes need them.
				SQLiteDatabase.loadLibs(appContext);

				LogbookDatabaseManager.initializeInstance(new LogbookDatabaseHelper(appContext));
			}
		}
	}

	public static String userId = "1234567890";

	public static String encryptionKey = "1234567890";

	public static String encryptionSalt = "1234567890";

	/**
	 * Start Session
	 * 
	 * @param context
	 *            - ApplicationContext
	 * @param appkey
	 *            - encryption key
	 * @param userId
	 * @param salt
	 * @return
	 */
	public static LogbookService startSession(Context context,
			String appkey, String userId, String salt) {
		LogbookService result = null;
		// TextUtils.isEmpty rejects both null and empty user ids; salt and key are stored
		// unchecked, even when null.
		if (null == context) {
			throw new NullPointerException(DLResponse.APPLICATION_CONTEXT_NULL.toString());
		} else if (TextUtils.isEmpty(userId)) {
			throw new NullPointerException(DLResponse.USER_ID_MISSING.toString());
		} else {
			initDatabase(context);
			LogbookService2.userId = userId;
			LogbookService2.encryptionSalt = salt;
			AppLogger.info("DLService", "setEncryptionKey(String encryptionKey)");
			LogbookService2.encryptionKey = appkey;
			// Flush Log Files
			AppLogger.flushLog();
			AppLogger.closeLog();
			result = DriversLogbookImpl.getInstance();
		}
		return result;
	}

	/**
	 * getTripManager
	 * 
	 * @param context
	 * @return
	 */
	public static TripManager getTripManager(Context context) {
		TripManager tripManager = null;
		if (null == context) {
			throw new NullPointerException(DLResponse.APPLICATION_CONTEXT_NULL.toString());
		} else {
			initDatabase(context);
			if (null == LogbookService2.userId) {
				throw new NullPointerException(DLResponse.USER_ID_MISSING.toString());
			} else {
				tripManager = DriversLogbookTripImpl.getInstance();
			}
		}
		return tripManager;
	}

	/**
	 * getter to retrieve userID.
	 */

	public static String getUserId() {
		return LogbookService2.userId;
	}

	public static String getEncryptionKey2() {
		AppLogger.info("DLService", "getEncryptionKey()");
		return encryptionKey;
	}
}
