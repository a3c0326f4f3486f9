/*
 * Passes blacklist add, remove and lookup calls straight to BlacklistRepository. It also posts the
 * status-bar notice that an OBD adapter is blocked. At most one such notice is kept: its id is
 * stored in AppSettings under prefkeyBlacklistNotificationId, with -1 meaning none, and the next
 * notifyBlacklisted call cancels it before showing a new one.
 */
package com.ixtatia.mbfa.android.application.services.blacklist;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistRepository;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Default implementation.
 * 
 */
@Singleton
public class DefaultBlacklistService implements BlacklistService {

    private final BlacklistRepository blacklistRepository;

    private final NotificationService notificationService;

    private final Context context;

    private final AppSettings settings;

    @Inject
    public DefaultBlacklistService(final Context context, final BlacklistRepository blacklistRepository,
            final NotificationService notificationService, final AppSettings settings) {
        this.context = context;
        this.blacklistRepository = blacklistRepository;
        this.notificationService = notificationService;
        this.settings = settings;
    }

    @Override
    public final String addToBlacklist(final BlacklistVO blacklistedId) {
        return blacklistRepository.add(blacklistedId);
    }

    @Override
    public final void removeFromBlacklist(final String obdAdapterId) {
        blacklistRepository.remove(obdAdapterId);
    }

    @Override
    public final boolean isBlacklisted(final String obdAdapterId) {
        return blacklistRepository.isBlacklisted(obdAdapterId);
    }

    @Override
    public final void notifyBlacklisted(final String obdAdapterId) {
        // a previously shown blacklist notification is replaced
        final long notificationId = settings.getLong(R.string.prefkeyBlacklistNotificationId, -1L);
        // Only a stored id of 0 or more is cancelled. The key is then reset to -1, so it never
        // points at a notice that has already been cancelled.
        if (notificationId > -1L) {
            notificationService.cancelNotification(notificationId);
            settings.setLong(R.string.prefkeyBlacklistNotificationId, -1L);
        }

        final AndroidNotification androidNotification = new AndroidNotification(context);
        androidNotification.icon = R.drawable.me_statusbar_icon;
        androidNotification.title = context.getString(R.string.appName);
        // The adapter id is formatted into the localized message, and tapping the notice opens
        // MainActivity.
        androidNotification.text = context.getString(R.string.obdAdapterBlockedNotification, obdAdapterId);
        androidNotification.setTargetActivity(MainActivity.class);

        final long createdNotificationId = notificationService.showNotification(androidNotification);

        // The new id is remembered so the next call can remove this notice first.
        settings.setLong(R.string.prefkeyBlacklistNotificationId, createdNotificationId);
    }

}
