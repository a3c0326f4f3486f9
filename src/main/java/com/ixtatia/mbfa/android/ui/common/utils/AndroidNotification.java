package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Mutable holder of notification settings. Callers set the public fields and then call show(),
 * which reads them at that moment. The same instance can be shown again after its fields change.
 */
public final class AndroidNotification {

    private final Context context;

    private final NotificationManager notificationManager;

    /**
     * Id of the notification to post.
     */
    public Long notificationId = -1L;

    /**
     * Shared notification id.
     */
    public long sharedNotificationId = -1L;

    /**
     * Title of the notification.
     */
    public String title;

    /**
     * Text of the notification.
     */
    public String text;

    /**
     * Class name of the activity, when the notification will be tapped.
     */
    public Class<?> targetActivity;

    /**
     * Target service to start.
     */
    public Class<?> targetService;

    /**
     * Intent to start after tapping the notification.
     */
    public Intent intent;

    /**
     * Small icon resource id.
     */
    public int icon;

    /**
     * Intent action.
     */
    public String action;

    /**
     * Optional intent extras.
     */
    public Bundle extras;

    /**
     * Indicates that the notification should be silent (no vibration, no sound).
     */
    public boolean silent;

    private List<NotificationAction> actions;

    /**
     * Indicates a unique ID is generated each time.
     */
    public boolean generateId;

    private boolean showWhen = true;

    /**
     * The NotificationManager is looked up once here. Actions start as an empty list, so the list
     * is non-null from construction.
     */
    public AndroidNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.actions = new ArrayList<>();
    }

    /**
     * Sets notificationId
     *
     * @param notificationId Sets notificationId
     */
    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Sets target activity
     *
     * @param targetActivity activity class reference (Class<>)
     */
    public void setTargetActivity(Class<?> targetActivity) {
        // show() prefers a service whenever targetService is non-null, so it is cleared here for
        // the activity to take effect.
        this.targetActivity = targetActivity;
        this.targetService = null;
    }

    /**
     * Adds notification action to builder
     *
     * @param notificationAction the {@link NotificationAction} to add
     */
    public void addAction(NotificationAction notificationAction) {
        if (this.actions == null) {
            this.actions = new ArrayList<>();
        }
        this.actions.add(notificationAction);
    }

    @Override
    public String toString() {
        return "AndroidNotification{" +
                "notificationId=" + notificationId +
                ", sharedNotificationId=" + sharedNotificationId +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", targetActivity=" + targetActivity +
                ", targetService=" + targetService +
                ", icon=" + icon +
                ", action='" + action + '\'' +
                ", extras=" + extras +
                ", silent=" + silent +
                ", actions=" + actions +
                ", generateId=" + generateId +
                ", showWhen=" + showWhen +
                '}';
    }

    /**
     * Displays a notification in the status bar.
     */
    public void show() {
        // Any exception while building or posting is swallowed, so show() never throws and a
        // failure simply posts nothing; a null notificationId failing to unbox is one such case.
        // The id is truncated to int, so the default -1 posts under id -1. generateId and
        // sharedNotificationId are not read here.
        try {
            // build notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(icon);
            builder.setContentTitle(title);
            builder.setContentText(text);
            if (showWhen) {
                builder.setShowWhen(true);
                builder.setWhen(Calendar.getInstance().getTimeInMillis());
            } else {
                builder.setShowWhen(false);
            }
            // actions is non-null from construction, so this block runs for every notification,
            // even when the list is empty.
            if (actions != null) {
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.text));
                for (NotificationAction notificationAction : actions) {
                    // Each title is resolved from its resource id here. An unknown id throws and,
                    // through the catch, no notification is posted.
                    builder.addAction(notificationAction.icon, this.context.getString(notificationAction.titleResId),
                            notificationAction.pendingIntent);
                }
            }
            // create an intent
            Intent newIntent;
            // Precedence is an explicit intent first, then targetService, then targetActivity.
            if (intent != null) {
                newIntent = intent;
            } else if (targetService == null) {
                newIntent = new Intent(this.context, targetActivity);
            } else {
                newIntent = new Intent(this.context, targetService);
            }
            // When intent was supplied, this changes that same object, so its new flags, extras
            // and action stay visible to the caller.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                newIntent.putExtras(extras);
            }
            if (action != null && !action.isEmpty()) {
                newIntent.setAction(action);
            }
            // use system timestamp as requestCode, otherwise the
            // extras will be the same
            int requestCode = (int) System.currentTimeMillis();
            // The cast keeps only the low 32 bits of the millisecond clock. Two calls in the same
            // millisecond with equal intents get the same request code, and FLAG_UPDATE_CURRENT
            // lets the later extras replace the earlier ones.
            PendingIntent pendingIntent;
            // The activity or service variant is chosen from targetService alone, so a supplied
            // intent aimed at a service still needs targetService set.
            if (targetService == null) {
                pendingIntent =
                        PendingIntent.getActivity(this.context, requestCode, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent =
                        PendingIntent.getService(this.context, requestCode, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            // when notification should be silent, remove the default sound and
            // vibrate flags
            Notification builtNotification = builder.build();
            // defaults is set after build(), so it overrides whatever the builder stored. Silent
            // keeps only the lights.
            if (silent) {
                builtNotification.defaults = Notification.DEFAULT_LIGHTS;
            } else {
                builtNotification.defaults =
                        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            }
            // always blink
            builtNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            // send notification
            notificationManager.notify((int) (long) notificationId, builtNotification);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Removes all actions (see {@link AndroidNotification#addAction(NotificationAction)}) if previously added
     */
    public void clearActions() {
        // Only removes actions. show() still applies max priority and the big-text style.
        this.actions.clear();
    }
}
