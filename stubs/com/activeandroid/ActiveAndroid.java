// Stand-in for ActiveAndroid's entry point: opens the SQLite database and creates the tables of the configured models.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(final Configuration configuration) {
        // A second call closes and replaces the helper here, whereas ActiveAndroid ignores
        // initialize once it is initialized.
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(configuration.context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    db.execSQL(TableInfo.createSql(type));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        };
        helper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
