/*
 * Hides which SQLite engine backs the data, Android's built-in one or SQLCipher, behind one
 * insert, query and close API. create builds exactly one of the two helpers, so a null
 * encryptedDatabase means the standard helper is in use, and every method branches on that.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public final class DatabaseGateway {

    private EncryptedDatabaseHelper encryptedDatabase;
    private StandardDatabaseHelper standardDatabase;

    /**
     * config.getType() must not be null, because switching on a null enum throws
     * NullPointerException. Both helpers open the database at once, so creation or upgrade of the
     * schema happens here.
     */
    public synchronized static DatabaseGateway create(Context context, DatabaseConfig config) {
        DatabaseGateway gateway = new DatabaseGateway();
        switch (config.getType()) {
            case ENCRYPTED: {
                // SQLCipher's native libraries must be loaded before its helper is built.
                SQLiteDatabase.loadLibs(context);
                gateway.encryptedDatabase = new EncryptedDatabaseHelper(context, config);
                break;
            }
            // Covers STANDARD and any later constant that is not ENCRYPTED.
            default: {
                gateway.standardDatabase = new StandardDatabaseHelper(context, config);
            }
        }
        return gateway;
    }

    public final void close() {
        if (encryptedDatabase == null) {
            standardDatabase.close();
        } else {
            encryptedDatabase.close();
        }
    }


    /**
     * Returns the new row ID, or -1 if the insert fails.
     */
    public final long insert(String table, ContentValues values) {
        return encryptedDatabase == null ? standardDatabase.insert(table, null, values) :
                encryptedDatabase.insert(table, null, values);

    }

    /**
     * Selection args, group-by and having are passed as null, so selection must carry its values
     * inline as literals.
     */
    public final Cursor query(String table, String[] columns, String selection, String orderBy) {
        return encryptedDatabase == null ?
                standardDatabase.query(table, columns, selection, null, null, null, orderBy) :
                encryptedDatabase.query(table, columns, selection, null, null, null, orderBy);

    }
}
