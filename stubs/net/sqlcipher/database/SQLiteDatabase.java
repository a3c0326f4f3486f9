// Stand-in for SQLCipher's SQLiteDatabase: hands every call on to an android.database.sqlite.SQLiteDatabase
// (no encryption; the key is ignored) and reports its errors as net.sqlcipher SQLiteExceptions.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Real SQLCipher loads its native library here; plain SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public interface CursorFactory {
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            // Only the message is carried over, so the Android exception's subclass and cause are
            // lost; SQLCipher itself throws its own subclasses, such as SQLiteConstraintException.
            throw new SQLiteException(e.getMessage());
        }
    }

    public void rawExecSQL(String sql) {
        // SQLCipher runs this straight through its native library, but here it is plain execSQL
        // and fails wherever execSQL fails.
        execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return db.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }
}
