/*
 * Exposes one SQLite table of messages through Android's ContentProvider interface. onCreate
 * builds the database helper and a UriMatcher for "<package>.provider/messages" (code 1, the whole
 * table) and "messages/#" (code 2, one row by _id). Query, insert, update and delete each map the
 * URI to one of these codes, reject anything else with IllegalArgumentException, and run the
 * operation through ClientDatabaseHelper. Writes notify observers of the URI, and query registers
 * its cursor for those notifications. Both fields are set only in onCreate, so the other methods
 * depend on it having returned true.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

@SuppressLint({"all", "Registered"})
public class ClientContentProvider extends ContentProvider {

    // Null until onCreate runs with a context; codes 1 and 2, used in every method, are the ones
    // registered there.
    private UriMatcher uriMatcher;
    private ClientDatabaseHelper dbHelper;

    public ClientContentProvider() {
        super();
    }

    @Override
    public final boolean onCreate() {
        boolean onCreate;

        Context context = getContext();
        if (context == null) {
            // Without a context neither field is set, and later calls fail in getContextOrThrow,
            // getDbHelper or on the null matcher.
            onCreate = false;
        } else {
            dbHelper = new ClientDatabaseHelper(context);
            onCreate = true;

            // The authority comes from the package name, so package "a.b" gives "a.b.provider";
            // client URIs must use this authority to match.
            String authority = context.getPackageName() + ".provider";
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, "messages", 1);
            // "#" matches only a numeric segment, so "messages/abc" gives NO_MATCH and ends in
            // IllegalArgumentException.
            uriMatcher.addURI(authority, "messages/#", 2);
        }

        return onCreate;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The context is fetched before the URI is checked, so a missing context fails first.
        Context context = getContextOrThrow();

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1:
                sqLiteQueryBuilder.setTables("messages");
                break;
            case 2:
                // For "messages/7" the query gets "_id=7" on top of any caller selection.
                sqLiteQueryBuilder.appendWhere("_id" + "=" + ContentUris.parseId(uri));
                sqLiteQueryBuilder.setTables("messages");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqliteDatabase = getDbHelper().getReadableDatabase();
        // There is no GROUP BY or HAVING; the projection, selection, arguments and sort order pass
        // straight through.
        Cursor cursor = sqLiteQueryBuilder.query(sqliteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the queried URI, so the notifyChange calls in insert, update and
        // delete reach it.
        cursor.setNotificationUri(context.getContentResolver(), uri);

        return cursor;
    }

    // Throws with a message when onCreate has not created the helper.
    private ClientDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            throw new NullPointerException("\"ClientContentProvider#getApplicationContext the open helper is null\"");
        }
        return dbHelper;
    }

    @Override
    public final String getType(Uri uri) {
        String type;

        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                type = "vnd.caltelix.cursor.dir/" + "vnd.caltelix.cc.aftermarket";
                break;
            case 2:
                type = "vnd.caltelix.cursor.item/" + "vnd.caltelix.cc.aftermarket";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return type;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {

        int match = uriMatcher.match(uri);

        // Only the table URI accepts inserts, because the row id is assigned by the database.
        if (match != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Context context = getContextOrThrow();

        ContentValues insertValues;
        if (contentValues != null) {
            // Copies the caller's values, or starts empty for null. "Sender" is the null-column
            // hack, so an empty insert stores a row with Sender NULL instead of failing.
            insertValues = new ContentValues(contentValues);
        } else {
            insertValues = new ContentValues();
        }

        long insert = getDbHelper().getWritableDatabase().insert("messages","Sender", insertValues);

        // SQLite insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so any value of 0
        // or below is raised as an SQLException.
        if(insert <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // The new row's URI, for example ".../messages/12", is what observers are notified with
        // and what the caller receives.
        Uri insertUri = ContentUris.withAppendedId(uri, insert);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(insertUri, null);

        return insertUri;
    }

    private Context getContextOrThrow() {
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException("ClientContentProvider#getApplicationContext" + " the context is null");
        }
        return context;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {

        Context context = getContextOrThrow();

        int delete;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                // With a null selection every row in the table is deleted.
                delete = getDbHelper().getWritableDatabase().delete("messages", selection, selectionArgs);
                break;
            case 2:
                long id = ContentUris.parseId(uri);
                // The caller's selection is wrapped in parentheses and ANDed with the id, so
                // "messages/3" with "IsRead=1" becomes "_id=3 AND (IsRead=1)"; an empty selection
                // leaves just "_id=3".
                delete = getDbHelper().getWritableDatabase().delete("messages", "_id" + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Observers are notified of the request URI even when no row changed.
        contentResolver.notifyChange(uri, null);

        return delete;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        Context context = getContextOrThrow();

        int update;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                // With a null selection every row is updated.
                update = getDbHelper().getWritableDatabase().update("messages", contentValues, selection, selectionArgs);
                break;
            case 2:
                long id = ContentUris.parseId(uri);
                // The id and selection are combined the same way as in delete.
                String whereClause = "_id" + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
                update = getDbHelper().getWritableDatabase().update("messages", contentValues, whereClause, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(uri, null);

        return update;
    }

    @Override
    public final void shutdown() {

        // getDbHelper throws here if onCreate never created the helper.
        ClientDatabaseHelper dbHelper = getDbHelper();
        dbHelper.close();
    }
}
