/*
 * Runs the startup checks of the splash screen, then hands over to the preload. onCreate runs root
 * detection; onResume shows an exit dialog when detection found anything, and onStart proceeds
 * only when it found nothing. Proceeding means installing the security provider through
 * ProviderInstaller when enabled. That ends in onProviderInstalled, or on failure in a resolution
 * dialog or an error dialog that finishes the activity. onProviderInstalled starts an
 * AppPreloadTask whose posted runnable opens the start screen, and onPause cancels that runnable.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.RootDetector;
import com.ixtatia.mbfa.android.application.ExitAppDialogCallback;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.common.validation.ValidationSet;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.inject.Inject;

import roboguice.inject.ContentView;

@ContentView(
   R.layout.activity_splash
)
public class SplashActivity extends TrackedActivity implements ProviderInstaller.ProviderInstallListener {

   @Inject
   AppSettings settings;
   @Inject
   DiagnosisService preloadService;
   @Inject
   private UserService userService;
   @Inject
   NavigationService navigationService;
   @Inject
   private ToolkitComponents configService;
   /**
    * Created together with the activity on the main thread, so runnables posted to it, such as the
    * one from AppPreloadTask, run on the main thread.
    */
   Handler handler = new Handler();
   /**
    * Set by AppPreloadTask.onPostExecute. onPause removes it from the handler so the start screen
    * is not opened while the splash is paused.
    */
   Runnable pendingRunnable;
   /**
    * True between onPause and onResume. StartActivityRunnable checks it before starting the next
    * activity on its plain-intent path.
    */
   boolean paused2;
   private ValidationSet rootChecker;
   /**
    * Set when the resolution screen returns with request code 1, and consumed in the next
    * onPostResume. restartNeeded then makes onProviderInstalled relaunch the process.
    */
   private boolean pendingProviderResult;
   private boolean restartNeeded;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.rootChecker = RootDetector.detectRoot();
      // With readAgain false, defaults from the preferences XML are written only if they have not
      // been applied before, so values the user changed are kept.
      PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
   }

   @Override
   protected void onStart() {
      super.onStart();
      // When root detection found problems, nothing starts here; onResume shows the exit dialog
      // instead.
      if(!this.rootChecker.hasInvalid()) {
         // The provider is installed asynchronously only when toggleFlag returns true for its key
         // and the resource marks Play Services as required. Otherwise the preload starts at once.
         if(this.settings.toggleFlag(R.string.testPrefKeyProviderInstaller, true) && this.getResources().getBoolean(R.bool.googlePlayServicesRequired)) {
            ProviderInstaller.installIfNeededAsync(this, this);
         } else {
            this.onProviderInstalled();
         }
      }

   }

   @Override
   public void onProviderInstalled() {
      int sdkVersion = Build.VERSION.SDK_INT;
      // schedules a relaunch of the app one second from now and terminates the process
      if(this.restartNeeded && sdkVersion < 21) {
         Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
         PendingIntent restartIntent = PendingIntent.getActivity(this, 0, launchIntent, 134217728);
         AlarmManager alarmManager = (AlarmManager)this.getSystemService("alarm");
         alarmManager.set(1, System.currentTimeMillis() + 1000L, restartIntent);
         System.exit(2);
      }

      // Taken just before the preload starts, so AppPreloadTask measures the minimum splash
      // duration from this moment.
      long startUptime = SystemClock.uptimeMillis();
      (new AppPreloadTask(this, startUptime)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
   }

   final void showPlayServicesError() {
      PlayServicesErrorCallback callback = new PlayServicesErrorCallback(this);
      CustomDialog dialog = new CustomDialog(this, callback);
      dialog.buttonResId = R.string.commonOk;
      dialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.splashScreenTextPlayServicesRequired_Android).show();
   }

   @Override
   public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
      if(GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
         ProviderInstallCancelListener cancelListener = new ProviderInstallCancelListener(this);
         // Canceling this dialog leads to the app's own error dialog through
         // ProviderInstallCancelListener.
         GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, 1, cancelListener);
      } else {
         this.showPlayServicesError();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Matches the request code passed to showErrorDialogFragment above. The flag is acted on in
      // onPostResume.
      if(requestCode == 1) {
         this.pendingProviderResult = true;
      }

   }

   @Override
   protected void onPostResume() {
      super.onPostResume();
      if(this.pendingProviderResult) {
         // Retries the installation after the user came back from resolution. On SDK below 21, a
         // successful retry then relaunches the process instead of continuing.
         this.restartNeeded = true;
         ProviderInstaller.installIfNeededAsync(this, this);
      }

      // Reset on every resume, so one result triggers at most one retry.
      this.pendingProviderResult = false;
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.paused2 = false;
      if(this.rootChecker.hasInvalid()) {
         ValidationSet rootCheck = this.rootChecker;
         new CustomDialog(this, new ExitAppDialogCallback(this))
               .configureWithMessage(CustomDialog.State.ERROR, this.getString(R.string.splashScreenTextDeviceRooted_Android) + rootCheck.joinMessages())
               .show();
      } else if(this.settings.isMultipleAppStartsEnabled()) {
         this.settings.setFlag(R.string.prefkeyCommonMultipleAppStarts, true);
      }

   }

   @Override
   protected void onPause() {
      this.paused2 = true;
      // Stops the delayed start of the next screen while paused. onResume does not post it again,
      // but a later onStart that passes the checks starts a new preload.
      if(this.pendingRunnable != null) {
         this.handler.removeCallbacks(this.pendingRunnable);
      }

      super.onPause();
   }


}
