/*
 * Keeps the app in the foreground with an ongoing notification, and offers a Messenger whose
 * messages go to an AlarmHandler bound to this service. Each start command posts the notification
 * built from the start intent. onDestroy has the handler clean up its wake-up runnable before the
 * service ends.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.AlarmHandler;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.intent.ForegroundNotificationCreator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ForegroundService extends Service {
	private static final Logger log = LoggerFactory.getLogger("carla-fw-power------");
	/**
	 * Created in the constructor, so it exists before onBind hands out the messenger's binder.
	 */
	private final AlarmHandler handler;
	private final Messenger messenger;

	public ForegroundService() {
		log.info("ForegroundService#ctor");
		handler = new AlarmHandler(this);
		messenger = new Messenger(handler);
	}

	@Override
	public final void onCreate() {
		log.info("ForegroundService#onCreate");
		super.onCreate();
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		log.info("ForegroundService#onBind");
		return messenger.getBinder();
	}

	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		log.info("ForegroundService#onStartCommand");
		// Integer.MAX_VALUE is the notification id; startForeground needs a non-zero id, and
		// reusing it on each start replaces the earlier notification.
		startForeground(Integer.MAX_VALUE, ForegroundNotificationCreator.create(this, intent));
		// START_STICKY has Android recreate the service after it is killed and call this again
		// with a null intent, which ForegroundNotificationCreator.create then receives.
		return START_STICKY;
	}

	@Override
	public final void onDestroy() {
		log.info("ForegroundService#onDestroy");
		// The handler's runnable is cleaned up before the base teardown.
		handler.cleanUpWakeUpRunnable();
		super.onDestroy();
	}
}
