/*
 * Builds the notification for the foreground diagnosis service from a configuration carried inside
 * the service's start intent. createIntent puts a PropertyMap into an explicit intent for the
 * given service class through ConfigurationIntents. create reads it back with the same helper and
 * turns it into a DiagnosisConfig. It then takes the notification text, title and small icon from
 * that config, each with its own fallback.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.intent;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.StringIds;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.ConfigurationIntents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ForegroundNotificationCreator {
	
	private static final Logger logger = LoggerFactory.getLogger("carla-fw-intent--");
	
	static final int appNameResId = StringIds.appName;

	public static Notification create(Context context, Intent startIntent) {
		Optional<PropertyMap> configuration = ConfigurationIntents.getConfiguration(startIntent);
		// With no configuration in the intent, the title is preset from the app name string
		// resource; with one, the title comes only from the configuration and falls back to "me
		// adapter" below when that key is missing.
		final DiagnosisConfig config = configuration.isPresent()
				? (DiagnosisConfig) new DiagnosisConfigBuilder(configuration.get()).build()
				: (DiagnosisConfig) new DiagnosisConfigBuilder().withNotificationContentTitle(context.getString(appNameResId)).build();
		final String text = config.getOrDefault("notificationContentText", String.class, "Ready!");
		final String title = config.getOrDefault("notificationContentTitle", String.class, "me adapter");
		// The icon id is read as a Long, defaulting to DiagnosisConfig.statusBarIconId, and
		// narrowed to the int that setSmallIcon needs with intValue.
		final int smallIcon = config.getOrDefault("notificationSmallIcon", Long.class,
				Long.valueOf(DiagnosisConfig.statusBarIconId)).intValue();
		logger.info("ForegroundNotificationCreator#create " + text + ", " + title + ", " + smallIcon);
		final Notification notification = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(smallIcon)
				.setShowWhen(false)
				.build();
		return notification;
	}

	public static Intent createIntent(Context applicationContext, PropertyMap configuration,
			Class<?> serviceClass) {
		final Intent intent = new Intent(applicationContext, serviceClass);
		ConfigurationIntents.putConfiguration(intent, configuration);
		return intent;
	}
	
}
