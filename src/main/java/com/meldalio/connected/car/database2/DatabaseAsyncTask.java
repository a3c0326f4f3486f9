/*
 * Base for the logbook database tasks: it fetches the shared database from LogbookDatabaseManager,
 * optionally begins a transaction on it, and keeps that handle so that a later endTransaction call
 * on the same instance ends the transaction it began.
 */
package com.meldalio.connected.car.database2;

import android.os.AsyncTask;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.database.LogbookDatabaseManager;
import com.meldalio.connected.car.driverslogbook.LogbookListener;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * This class is a base class
 *
 */
public abstract class DatabaseAsyncTask extends AsyncTask<Object, Object, Object>{


    /**
     * Filled by subclasses from the task arguments and used to report a result when the task
     * finishes.
     */
    LogbookListener listener;
    /**
     * Holds the handle from the last open call; endTransaction acts on it, so it must follow
     * openDatabaseInTransaction on the same instance.
     */
    private SQLiteDatabase database;

    public final SQLiteDatabase openDatabase() {
        try {
            database = LogbookDatabaseManager.getInstance().getDatabase();            
            return database;
        } catch (SQLiteException e) {
            AppLogger.error("ParentAdapter",
                "openDB - exception - " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null, with the error logged, if getting the database or beginning the transaction
     * throws SQLiteException.
     */
    public final SQLiteDatabase openDatabaseInTransaction() {
    	try {
            database = LogbookDatabaseManager.getInstance().getDatabase();            
            database.beginTransaction();
            return database;
        } catch (SQLiteException e) {
            AppLogger.error("ParentAdapter",
                "openDB - exception - " + e.getMessage());
        }
        return null;
    }  
    
    /**
     * An SQLiteException raised while ending the transaction is logged and swallowed.
     */
    public final void endTransaction() {
        try {
            database.endTransaction();
        } catch (SQLiteException e) {
            AppLogger.error("ParentAdapter",
            		"Exception in closeDB" + e.getMessage());
        }
    }   
}
