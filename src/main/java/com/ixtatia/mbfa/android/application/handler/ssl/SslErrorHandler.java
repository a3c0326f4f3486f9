/*
 * Watches framework, acc and app backend responses and raises a status-bar notification when the
 * cause of their failure is an SSLPeerUnverifiedException. Each of the three response handlers
 * takes the cause of the event's exception or error and passes it to notifySslError.
 * notifySslError builds the notification with the app name as title, a certificate-invalid text
 * and MainActivity as target, then hands it to the notification service.
 */
package com.ixtatia.mbfa.android.application.handler.ssl;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.BackendResponseHandler;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAccBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAppBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnFrameworkBackendResponseEvent;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Shows a notification when the backend's SSL certificate could not be verified.
 */
@Singleton
public class SslErrorHandler extends BackendResponseHandler implements SslErrorMarker {

    private final NotificationService notificationService;
    private final Context context;

    @Override
    public final String getLogPrefix() {
        return "SSLErrorHandler: ";
    }


    @Override
    @SuppressWarnings("OverloadedMethodsWithSameNumberOfParameters")
    protected void handleFrameworkResponse(final OnFrameworkBackendResponseEvent event) {

        // Only the direct cause is inspected, so a peer-verification failure wrapped more than one
        // level deep produces no notification.
        if (event.exception != null) {
            notifySslError(event.exception.getCause());
        }
    }

    @Override
    protected void handleAccResponse(OnAccBackendResponseEvent event) {
        if (event.exception != null) {
            notifySslError(event.exception.getCause());
        }
    }

    @Override
    protected void handleAppResponse(OnAppBackendResponseEvent event) {
        // App responses carry their failure in error rather than exception, but are treated the
        // same way.
        if (event.error != null) {
            notifySslError(event.error.getCause());
        }
    }

    @Override
    protected final BackendApi[] getBackendApis() {
        // Returns one entry, BackendApi.ALL, instead of naming individual APIs.
        return new BackendApi[]{BackendApi.ALL};
    }

    @Inject
    public SslErrorHandler(final Context context, final NotificationService notificationService) {
        this.context = context;
        this.notificationService = notificationService;
    }

    private void notifySslError(final Throwable throwable) {
        new StringBuilder(getLogPrefix()).append("handleError# throwable=").append(throwable);

        // A null cause fails the instanceof test as well, so events without a cause are ignored.
        if (throwable != null && throwable instanceof SSLPeerUnverifiedException) {
            final AndroidNotification notification = new AndroidNotification(context);
            notification.icon = R.drawable.me_statusbar_icon;
            notification.title = context.getString(R.string.appName);
            notification.generateId = true;
            notification.setTargetActivity(MainActivity.class);
            notification.text = context.getString(R.string.errorCertificateNotValidNonActive);
            // The intent targets the app's own package name, alongside the MainActivity target set
            // above.
            notification.intent = IntentUtils.createPackageIntent("com.ixtatia.mbfa.android");

            notificationService.showNotification(notification);

        }
    }
}
