/*
 * SQLCipher open helper that opens an encrypted database with the config's key as password and
 * keeps it open for the gateway's insert and query calls. On first creation it runs the create
 * statement. On any version change it drops the table and recreates it, so every stored row is
 * lost.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

final class EncryptedDatabaseHelper extends SQLiteOpenHelper {

    private DatabaseConfig config;
    private SQLiteDatabase database;

    /**
     * config is stored before getWritableDatabase, because that call may run onCreate or
     * onUpgrade, which read it.
     */
    EncryptedDatabaseHelper(Context context, DatabaseConfig config) {
        // The version must be at least 1; the cursor factory is null, so the default one is used.
        super(context, config.getName(), null, config.getVersion());
        this.config = config;
        this.database = getWritableDatabase(config.getKey());
    }

    public final Cursor query(String table, String[] selectionColumns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
        return database.query(table, selectionColumns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public final long insert(String table, String nullColumnHack, ContentValues values){
        return database.insert(table, nullColumnHack, values);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(config.getCreateSql());
        LogUtils.debug("Database creating...");
        LogUtils.debug("Table " + config.getCreateSql());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(config.getDropSql());
        LogUtils.debug("Database updating...");
        LogUtils.debug("Table " + config.getDropSql());
        LogUtils.debug("All data is lost.");
        onCreate(db);
    }

}
