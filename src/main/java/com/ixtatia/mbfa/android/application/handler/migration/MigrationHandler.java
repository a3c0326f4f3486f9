package com.ixtatia.mbfa.android.application.handler.migration;

import android.Manifest;
import android.app.Activity;

/**
 * Defines interface for migration processes.
 */
public interface MigrationHandler {

    /**
     * Interface constants are final, but the array contents can still be changed, so callers
     * should treat this array as read-only.
     */
    String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if migration of database is needed.
     * @return true, if migration of database is needed.
     */
    boolean needsMigration();

    /**
     * Runs the migration of database within an asynchronous background process.
     * @param startActivity activity on which the progress dialog is shown
     */
    void runMigration(Activity startActivity);
}
