// Stand-in for SQLCipher's SQLiteException (unchecked): the error of a database call.
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message) {
        super(message);
    }
}
