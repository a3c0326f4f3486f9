/*
 * Creates and opens the "client.sqlite" database that ClientContentProvider reads and writes,
 * defining its single messages table.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ClientDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards all stored
	 * messages.
	 */
	private static final int FRAMEWORK_CLIENT_DATABASE_VERSION = 1;
	private static final String FRAMEWORK_CLIENT_DATABASE = "client.sqlite";

    ClientDatabaseHelper(final Context context) {
        super(context, FRAMEWORK_CLIENT_DATABASE , null, FRAMEWORK_CLIENT_DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // _id is the key ClientContentProvider uses for single-row URIs and returns from insert;
        // Sender is the column it names as the null-column hack.
        sqLiteDatabase.execSQL("CREATE TABLE " + "messages" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Sender TEXT, " +
                "Subject TEXT, " +
                "Date INTEGER, " +
                "Content TEXT, " +
                "IsRead INTEGER" +
                ")");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Upgrades keep no data: the table is dropped and rebuilt empty through onCreate.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "messages");
        onCreate(sqLiteDatabase);
    }
}
