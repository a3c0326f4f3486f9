/*
 * Receives the binding that Camera2FlashlightController.bindKillService opens to
 * FlashlightNotificationKillService. Once connected, it starts that service and posts the
 * flashlight notification. The notification builder it creates is stored on the controller, where
 * refreshNotification later reuses it. Until this callback has run, that field is null and
 * refreshNotification does nothing.
 */
package com.ixtatia.mbfa.android.application.services.flashlight;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

@TargetApi(Build.VERSION_CODES.M)
final class Camera2ServiceConnection implements ServiceConnection {

    final Camera2FlashlightController controller;

    Camera2ServiceConnection(@NonNull final Camera2FlashlightController controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, @NonNull final IBinder service) {
        // The cast holds because FlashlightNotificationKillService.onBind returns its
        // KillServiceBinder.
        @NonNull final KillServiceBinder binder = (KillServiceBinder)service;
        /* Start the service as well, using the service reference we get from the binder. */
        binder.service
              .startService(new Intent(this.controller.context.getApplicationContext(),
                                       FlashlightNotificationKillService.class));
        /* When the service's connection has been established, we post the notification and its actions */
        this.controller.notificationBuilder = new AndroidNotification(this.controller.context);
        // The kill service and the controller's dismissNotification cancel this same ID, so all of
        // them act on this one notification.
        this.controller.notificationBuilder.setNotificationId(FlashlightNotificationKillService.notificationId);
        // The buttons follow the controller's blinking flag at this moment: Turn Off plus either
        // Start Blink or Stop Blink.
        this.controller.addNotificationActions(this.controller.notificationBuilder);
        this.controller.notificationBuilder.icon = R.drawable.me_statusbar_icon;
        this.controller.notificationBuilder.title = this.controller.context.getString(R.string.appName);
        this.controller.notificationBuilder
                .text = this.controller.context.getString(R.string.flashlightNotificationTextIsActivated);
        this.controller.notificationBuilder.setTargetActivity(MainActivity.class);

        // refreshNotification later overwrites this with a blink action.
        this.controller.notificationBuilder.action = "Flashlight_Action_Show";
        this.controller.notificationBuilder.show();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        /* When the binding is lost, we don't have to do anything at all */
    }

}
