/*
 * Reacts when the user confirms a migration dialog. If PermissionUtils.hasPermissions reports
 * MigrationHandler.REQUIRED_PERMISSIONS as granted, the migration runs on the activity right away.
 * Otherwise the permissions are only requested, with request code 2352, and the migration is not
 * started on that path.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import com.ixtatia.mbfa.android.application.handler.migration.MigrationHandler;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;

final class MigrationConfirmCallback extends DialogCallback {

   final MainActivity activity;

   MigrationConfirmCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirmed() {
      if(PermissionUtils.hasPermissions(this.activity, MigrationHandler.REQUIRED_PERMISSIONS)) {
         this.activity.migrationHandler.runMigration(this.activity);
      } else {
         PermissionUtils.requestPermissionsFromActivity(this.activity, 2352, MigrationHandler.REQUIRED_PERMISSIONS);
      }

   }
}
