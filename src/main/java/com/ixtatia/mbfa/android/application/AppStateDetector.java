package com.ixtatia.mbfa.android.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixtatia.mbfa.android.ui.common.utils.CryptoUtils;

/**
 * Detects transitions from foreground to background mode and vice versa.
 * <p/>
 * A state transition from active to paused can be followed by a state transition from paused
 * state to resumed state of the very same activity. For this reason a timeout of 2 seconds is
 * applied before assuming that an application has become inactive.
 */
public final class AppStateDetector {
	/**
	 * Indicates if this application currently is in background mode.
	 */
	public boolean isBackground = true;
	/**
	 * Indicates the latest currently active activity's type.
	 */
	public ActivityType activityType;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so both delayed
	 * runnables run on that thread.
	 */
	private final Handler handler;
    /**
     * Listener which is informed about mode and activity type changes.
     */
    final AppStateListener listener;
    /**
     * Context to perform certain actions independent of any particular Activity
     */
    Context context;
	/**
	 * Indicates which activity's type was active before the current one.
	 */
	private ActivityType previousActivityType;
	/**
	 * Count of currently resumed activities.
	 */
	private int activityCount;
	/**
	 * Runnable which is scheduled on pause to notify the listener
	 * about an activity type change after a delay.
	 */
    private Runnable pendingCheckRunnable;
	/**
	 * Runnable which is scheduled when the last activity pauses to switch
	 * to background mode after a delay.
	 */
	Runnable backgroundRunnable;

    /**
     * Starts with type NONE and isBackground true, so the first resume reports a switch to
     * foreground.
     */
    private AppStateDetector(Handler handler, AppStateListener listener, Context context) {
        this.handler = handler;
        this.listener = listener;
		activityType = ActivityType.NONE;
        this.context = context;
    }

    public AppStateDetector(AppStateListener listener, Context context) {
        this(new Handler(), listener, context);
    }

	/**
	 * Indicates that an activity's onPause() method has been called.
	 * @param activity the paused activity
	 * @param type type identifier
	 */
	public static void onActivityPaused(final Activity activity, final ActivityType type) {
        // The application must be MBFAApplication with appStateDetector set. That field is only
        // assigned in the main process.
        final AppStateDetector detector = ((MBFAApplication) activity.getApplication()).appStateDetector;
		new StringBuilder("AppStateDetector: activityPauses# type=").append(type);
		detector.activityType.equals(type);
		detector.previousActivityType = detector.activityType;
		// Incremented on every resume, so zero here means no activity is resumed.
		detector.activityCount--;
		if (detector.activityCount == 0) {
			// Posted 2000 ms late so that a resume of the next activity can remove it before the
			// app counts as backgrounded.
			detector.backgroundRunnable = new Runnable() {
				public void run() {
					// You have reached the background
					detector.activityType = ActivityType.NONE;
					synchronized (detector) {
						detector.backgroundRunnable = null;
						detector.isBackground = true;
                        if (detector.listener != null) {
                            detector.listener.onAppModeChanged();
                        }
                        // Runs inside the synchronized block, so the clipboard is cleared on every
                        // switch to background.
                        CryptoUtils.clearClipboard(detector.context);
					}
				}
			};
			detector.handler.postDelayed(detector.backgroundRunnable, 2000);
		}
		detector.pendingCheckRunnable = new Runnable() {
			public void run() {
				if (detector.listener != null) {
					detector.listener.onActivityTypeChanged();
				}
			}
		};
		/*
		 * The listener is notified after a short delay unless an activity
		 * is resumed in the meantime.
		 */
		detector.handler.postDelayed(detector.pendingCheckRunnable, 2000);
	}
	/**
	 * Indicates that an activity's onResume() method has been called.
	 * @param activity the resumed activity
	 * @param type type identifier
	 */
	public static void onActivityResumed(final Activity activity, final ActivityType type) {
		AppStateDetector detector = ((MBFAApplication) activity.getApplication()).appStateDetector;
		new StringBuilder("AppStateDetector: activityResumes# type=").append(type);
		detector.activityCount++;
        boolean isStateChange = !type.equals(detector.activityType);
        // The old type is saved before it is overwritten. The listener is told only when the type
        // actually differs.
        detector.previousActivityType = detector.activityType;
        detector.activityType = type;
		if (detector.listener != null && isStateChange) {
			detector.listener.onActivityTypeChanged();
		}
		// cancel the pending activity type notification
		if (detector.pendingCheckRunnable != null) {
			detector.handler.removeCallbacks(detector.pendingCheckRunnable);
			detector.pendingCheckRunnable = null;
		}
		// cancel the pending switch to background mode
		if (detector.backgroundRunnable != null) {
			detector.handler.removeCallbacks(detector.backgroundRunnable);
			detector.backgroundRunnable = null;
		}
		// Only a change from background to foreground is reported, so repeated resumes raise no
		// further mode events.
		if (detector.isBackground) {
			synchronized (detector) {
				detector.isBackground = false;
				if (detector.listener != null) {
					detector.listener.onAppModeChanged();
				}
			}
		}
	}

	/**
	 * Type of the currently active activity.
	 */
	public enum ActivityType {
		/**
		 * No activity at all.
		 */
		NONE,
		/**
		 * Regular screen.
		 */
		REGULAR,
		/**
		 * Activity for setting up a diagnosis.
		 */
		SETUP,
		/**
		 * Activity for presenting diagnosis data.
		 */
		DIAGNOSIS,
		/**
		 * Login activity.
		 */
		LOGIN,
        /**
         * Activity used in tests.
         */
        TEST
	}
}
