/*
 * Sets up the main app process. onCreate builds the settings and the AppStateDetector, initializes
 * the database and injects the annotated fields through RoboGuice. It then starts services,
 * subscribes to events and records an APP_START event. As the AppStateListener, the class turns
 * foreground and background switches into FOREGROUND or BACKGROUND events, and through the
 * EventBus it reacts to authentication session events. startBackgroundTasks, called by
 * BootReceiver after boot, runs scheduling work on a new thread. Each step is skipped outside the
 * process whose name matches the package, so any other process has no settings, no detector and no
 * injected fields.
 */
package com.ixtatia.mbfa.android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.webkit.CookieSyncManager;

import com.ixtatia.mbfa.android.application.analytics.AnalyticsInitStep;
import com.ixtatia.mbfa.android.application.database.ActiveAndroidInitStep;
import com.ixtatia.mbfa.android.application.defaults.NoopInitStep;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle2.IgnitionListener;
import com.ixtatia.mbfa.android.application.handler.vehicle2.Subscriber;
import com.ixtatia.mbfa.android.application.handler.vehicle2.UpdateHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.CyclicWorkflowHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.ixtatia.mbfa.android.domain.sync.NotificationWrapper;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.caa.auth_management.notifications.AuthSessionEvent;

import javax.inject.Named;

import de.greenrobot.event.EventBus;
import roboguice.RoboGuice;
import roboguice.event.EventManager;
import roboguice.util.Ln;

/**
 * Application entry point which initializes settings, app state detection and injected
 * services in the main app process.
 */
public final class MBFAApplication extends Application implements AppStateListener, BootInitializer {

    // Disable the RoboGuice annotation database lookup.

    static {
        // Runs once when the class loads, before onCreate. It makes RoboGuice rely on runtime
        // reflection instead of generated annotation databases.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    /**
     * Application wide settings.
     */
	public AppSettings settings;
	/**
	 * Detects app mode (background/foreground) and activity type changes.
	 */
	public AppStateDetector appStateDetector;
	/**
	 * The application-wide event manager that can be injected by the Dependency Injection system
	 */
    @SuppressWarnings("CdiInjectionPointsInspection")
    @Inject
	@Named("GlobalEventManager")
	private EventManager globalEventManager;
    @Inject
    private UserService authenticationService;
    @Inject
    private DiagnosisService backgroundService;
	@Inject
	ReminderService reminderService;
	@Inject
    private IgnitionListener startupHandler;
    @Inject
    private UpdateHandler handlerRegistry;
    @Inject
    CyclicWorkflowHandler dataSyncManager;
    @Inject
    NotificationService notificationService;
    @Inject
    private ConnectionModel diagnosisSession;
    @Inject
    private Subscriber eventHandler;
    @Inject
    private AuthHandler appHandler;
	@Inject
	private VinModel diagnosisCache;
	@Inject
	private EventCodeModel eventTracker;

    @Override
	public void onCreate() {
		super.onCreate();

		// Initialize only within the main app process
		if (isMainProcess()) {
            CookieSyncManager.createInstance(getApplicationContext());
            new NoopInitStep().execute("crashlytics_stub_init");
            settings = new AppSettings(this);
            // Activities reach the detector through this field, so it is assigned before injection
            // and before any activity can resume. The application itself is passed in as the
            // listener.
            appStateDetector = new AppStateDetector(this, getApplicationContext());
            new ActiveAndroidInitStep(this).execute("database_init");
            // Fills the @Inject fields. Every service used below and in the listener and event
            // callbacks is null until this line has run.
            RoboGuice.getInjector(this).injectMembers(this);
            new AnalyticsInitStep(this).execute("monitoring_init");
            Ln.setLoggingLevel(3);
            // Start all other framework modules
            backgroundService.startFramework();

            // Configure event subscriptions
            eventHandler.subscribe();
            // Registers this object with the default EventBus, which delivers AuthSessionEvent
            // instances to the onEvent method.
            EventBus.getDefault().register(this);
			// Set state to application start and inform trackers
			eventTracker.updateFromEvent(EventConfiguration.AppEvent.APP_START);

            appHandler.logoutIfSessionInvalid();
		}
	}

    /**
     * Finds this process's name by matching its pid against the running app processes. The name
     * stays empty when no entry matches or no ActivityManager is available, so the method then
     * returns false.
     */
    private boolean isMainProcess() {
        Context context = getApplicationContext();
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        // The null check covers a matching entry whose process name is null. The comparison
        // ignores case.
        return processName != null && processName.equalsIgnoreCase("com.ixtatia.mbfa.android");
    }

	@Override
	public void onActivityTypeChanged() {
		new StringBuilder("MBFAApplication: onActivityTypeChanged# To=").append(appStateDetector.activityType);
	}

	@Override
	public void onAppModeChanged() {
		new StringBuilder("MBFAApplication: onAppModeChanged# To=").append(appStateDetector.isBackground ? "background" : "foreground");
		// isBackground has already been updated by the detector before this callback. Returning to
		// the foreground records FOREGROUND, resets the session's notified state and clears the
		// cached VIN.
		if (!appStateDetector.isBackground) {
			eventTracker.updateFromEvent(EventConfiguration.AppEvent.FOREGROUND);
			diagnosisSession.resetNotified();
			diagnosisCache.clearVin();
		} else {
			eventTracker.updateFromEvent(EventConfiguration.AppEvent.BACKGROUND);
		}
	}

    /**
     * Called on authentication change events.
     *
     * @param event AuthSessionEvent
     */
    public void onEvent(AuthSessionEvent event) {
        new StringBuilder("MBFAApplication: onEvent# Caught authentication change event=").append(event).append(".");
        // User data is synced only for a non-null event whose session is logged in. The wrapped
        // event is forwarded to the global event manager in every case, including a null event.
        if (event != null && event.getSession() != null && event.getSession().isLoggedIn()) {
            authenticationService.syncUserData();
        }

        globalEventManager.fire((new NotificationWrapper(event)));
    }

    @Override
    public void startBackgroundTasks() {
        if (isMainProcess()) {
            // Runs on a new thread so the boot broadcast returns without waiting. The three
            // scheduling calls run in order on that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notificationService.scheduleAll();
                    reminderService.refreshNotifications();
                    dataSyncManager.restartCyclicDiagnosis();
                }
            }).start();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable before the app's own code needs them.
        MultiDex.install(this);
    }
}
