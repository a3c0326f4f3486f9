package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.intent.ForegroundNotificationCreator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class which provides methods to start and stop foreground services related to the diagnosis activities.
 */
public final class ServiceUtil {

    /**
     * Logger for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-intent--");

    /**
     * Returns whether the given foreground service is running.
     * @param serviceClass class of the foreground service
     * @param context The context to look up the running services in
     * @return true if service is running
     */
    private static boolean isServiceRunning(final Context context, final Class<?> serviceClass) {
        // check if service is already running
        final ActivityManager manager = SystemServiceLookup.getSystemService(context,
            Context.ACTIVITY_SERVICE, ActivityManager.class);
        final String className = serviceClass.getName();
        // Integer.MAX_VALUE asks for all running services. Matching is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
            Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                logger.info("ServiceUtil#isServiceRunning" + className + " is running.");
                return true;
            }
        }
        logger.info("ServiceUtil#isServiceRunning" + className + " is not running.");
        return false;
    }

    /**
     * Starts the given foreground service.
     * @param context The context to start the service in
     * @param diagnosisServiceCondition diagnosis service condition
     * @param serviceClass class of the foreground service
     */
    public static void startService(final Context context,
                             final PropertyMap diagnosisServiceCondition, final Class<?> serviceClass) {
        // Checks first so repeated calls do not send another start intent to a running service.
        if (!isServiceRunning(context, serviceClass)) {
            logger.info("ServiceUtil#startService " + serviceClass.getName());
            context.startService(ForegroundNotificationCreator.createIntent(context,
                    diagnosisServiceCondition, serviceClass));
        }
    }

    /**
     * Stops the given Foreground Service.
     * @param context The context to stop the service in
     * @param serviceClass class of the foreground service
     */
    public static void stopService(final Context context, final Class<?> serviceClass) {
        // Stops only a running service; a service that is not running is left alone.
        if (isServiceRunning(context, serviceClass)) {
            logger.info("ServiceUtil#stopService stopping " + serviceClass.getName());
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
