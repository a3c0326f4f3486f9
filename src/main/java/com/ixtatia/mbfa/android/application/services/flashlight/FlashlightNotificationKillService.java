package com.ixtatia.mbfa.android.application.services.flashlight;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * The Service responsible for removing the flashlight notification.
 */
public class FlashlightNotificationKillService extends Service {

    /** The notification ID for the flashlight notification */
    public static int notificationId = FlashlightController.class.hashCode();

    /** The Binder handed out to clients binding to this service */
    private final IBinder binder = new KillServiceBinder(this, this);

    /** The Platform Notification Manager */
    private NotificationManager notificationManager;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
        /* We want the service to be "sticky", so we can clear the Notification when the user removes the app by
        swiping it. The StartId is not used. */
    }

    @Override
    public void onCreate() {
        /* The service is created when the controller binds to it. Remove any leftover notification and stop. */
        this.notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        // stopSelf does not destroy the service while a client is still bound. The binding from
        // bindKillService keeps it alive for onTaskRemoved.
        this.notificationManager.cancel(notificationId);
        this.stopSelf();
    }

    @Override
    public void onTaskRemoved(@Nullable Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        /* Called when the user removes the app's task, e.g. by swiping it from the recent apps. In this case,
        we'll remove the notification and stop the service. */
        this.notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        // This cancels the controller's notification when the app's task is removed.
        this.notificationManager.cancel(notificationId);
        this.stopSelf();
    }

}
