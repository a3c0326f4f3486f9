/*
 * The same lifecycle reporting as the action-bar base, built on RoboActivity with a private paused
 * flag; the base context is wrapped with CalligraphyContextWrapper before it is attached.
 */
package com.ixtatia.mbfa.android.ui.common;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import android.content.Context;

import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.AppStateDetector.ActivityType;

import roboguice.activity.RoboActivity;

/**
 * This activity reports its resume and pause to the AppStateDetector.
 */

public abstract class TrackedActivity extends RoboActivity {

    private boolean paused;

    @Override
    protected void onResume() {
        paused = false;
        // The flag and the report are updated before the superclass callback runs.
        AppStateDetector.onActivityResumed(this, getActivityType());
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        AppStateDetector.onActivityPaused(this, getActivityType());
        super.onPause();
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * Defaults to REGULAR; override it to report another ActivityType on resume and pause.
     */
    public ActivityType getActivityType() {
        return ActivityType.REGULAR;
    }
}
