/*
 * Runs the logbook database migration from start to finish. oldDatabase resets the logbook
 * library's static state and writes an encrypted old database named driverlogbook.db; migrate then
 * opens the main screen, accepts the offered migration and waits for the result dialog. The
 * success case checks that a trip row was copied into the new database and that the old file is
 * gone. The failure case gives an old database without logbook tables and checks that the file is
 * kept. The old file and the statics have to be in place before the app reaches the main screen.
 */
package com.ixtatia.mbfa.android.application.handler.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.meldalio.connected.car.database.LogbookDatabaseHelper;
import com.meldalio.connected.car.database.LogbookDatabaseManager;
import com.meldalio.connected.car.driverslogbook.LogbookService2;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppDriver;

/**
 * The logbook database migration that the main screen offers: the trips of the old logbook database (driverlogbook.db)
 * are copied into the logbook's database and the old one is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class LogbookMigrationJobTest {

    @Test
    public void tripsOfTheOldDatabaseAreInTheNewOneAfterTheMigration() throws Exception {
        // the old logbook database, with the logbook's tables, one logbook and one trip
        final Application app = oldDatabase(true, "INSERT INTO user(user_id) VALUES ('DLBUser')",
                "INSERT INTO logbook(user_id, local_logbook_id, logbook_name) VALUES ('DLBUser', 'L1', 'WDD2050041F123456')",
                "INSERT INTO trip(local_trip_id, logbook_id, user_id, departure_mileage, arrival_mileage)"
                        + " VALUES ('T1', 'L1', 'DLBUser', 1200, 1242)");

        // The new database is read only after the success message has appeared.
        migrate(R.string.logBookDatabaseMigrationSuccess);
        // The read goes through the library's singleton, the same database that the migration
        // wrote to.
        Cursor trip = LogbookDatabaseManager.getInstance().getDatabase().rawQuery(
                "SELECT logbook_id, arrival_mileage FROM trip WHERE local_trip_id = 'T1'", null);
        trip.moveToFirst();
        assertEquals("L1", trip.getString(0));
        assertEquals(1242, trip.getInt(1));
        // The old file is removed only after a successful copy.
        assertFalse(app.getDatabasePath("driverlogbook.db").exists());
    }

    @Test
    public void oldDatabaseThatCannotBeCopiedStaysWhenTheMigrationFails() throws Exception {
        // an old database that holds users but no logbook tables: copying its logbooks fails half way
        final Application app = oldDatabase(false, "CREATE TABLE user(user_id TEXT)", "INSERT INTO user(user_id) VALUES ('DLBUser')");

        migrate(R.string.logBookDatabaseMigrationError);
        assertTrue(app.getDatabasePath("driverlogbook.db").exists());
    }

    private static Application oldDatabase(final boolean withLogbookTables, String... statements) {
        final Application app = RuntimeEnvironment.getApplication();
        // as in a new app process: the logbook keeps its context and database in statics
        ReflectionHelpers.setStaticField(LogbookService2.class, "appContext", null);
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "database", null);
        // initDatabase is not public, so it is called by reflection, with Context given as its
        // parameter type.
        ReflectionHelpers.callStaticMethod(LogbookService2.class, "initDatabase", ReflectionHelpers.ClassParameter.from(Context.class, app));
        // This grants exactly the permissions that the migration handler lists as required.
        shadowOf(app).grantPermissions(MigrationHandler.REQUIRED_PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // The old file is created encrypted with SQLCipher's open helper at version 1, and
        // onCreate runs once, on the first getWritableDatabase.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "driverlogbook.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With the flag set, the old file gets the logbook library's own schema; without
                // it the file starts empty, and the statements create their own tables.
                if (withLogbookTables) {
                    new LogbookDatabaseHelper(app).onCreate(db);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the helper for writing creates the file and runs onCreate, and the string is the
        // key the file is encrypted with.
        SQLiteDatabase oldDb = old.getWritableDatabase("old key");
        for (String statement : statements) {
            oldDb.execSQL(statement);
        }
        // The helper is closed so that the migration can open the file itself.
        old.close();
        return app;
    }

    /** Starts the app, accepts the offered migration and waits for the dialog that tells its result. */
    private static void migrate(int result) throws Exception {
        MainActivity main = AppDriver.skipLogin();
        // The offer dialog has to be the latest dialog by the time the main screen is up.
        assertEquals(main.getString(R.string.logBookDatabaseMigrationText),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.text1)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        String shown = null;
        // This polls up to 200 times 50 ms, about ten seconds, and reads the latest dialog afresh
        // each time, because the result is shown in a new dialog after the migration's background
        // work.
        for (int i = 0; i < 200 && !main.getString(result).equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.text1);
            // If the latest dialog has no such text view, shown stays null and the loop goes on.
            shown = text == null ? null : text.getText().toString();
        }
        // On a timeout the assertion reports the last text seen.
        assertEquals(main.getString(result), shown);
    }
}
