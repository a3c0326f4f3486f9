/*
 * Resolves the default display once at construction and logs whether the window manager or its
 * default display was missing; in either case defaultDisplay is left null. StatusLogger reads the
 * field to log the display state.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DisplayCompat {


    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    /**
     * May be null, so readers must check before use.
     */
    public final Display defaultDisplay;

    public DisplayCompat(Context context) {

        WindowManager windowManager = SystemServiceLookup.getSystemService(context, Context.WINDOW_SERVICE, WindowManager.class);
        if (windowManager == null) {
            logger.info("DisplayCompat#getDefaultDisplay: windowManager=null");
        } else if (windowManager.getDefaultDisplay() == null) {
            logger.info("DisplayCompat#getDefaultDisplay: defaultDisplay=null");
        }
        this.defaultDisplay = windowManager != null ? windowManager.getDefaultDisplay() : null;
    }
}
