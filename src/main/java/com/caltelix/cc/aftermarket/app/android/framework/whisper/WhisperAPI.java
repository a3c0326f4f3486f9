/*
 * Loads four native libraries once, when the class is first initialized, and exposes one native
 * call that passes data and cache directory paths to them.
 */
package com.caltelix.cc.aftermarket.app.android.framework.whisper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WhisperAPI {

    private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

    static {
        LOG.info("WhisperAPI#init: loading gnustl_shared...");
        // Libraries load in this fixed order; a missing one throws UnsatisfiedLinkError and fails
        // class initialization, so initWhisperDirectories cannot then be called.
        System.loadLibrary("gnustl_shared");
        LOG.info("WhisperAPI#init: loading common...");
        System.loadLibrary("common");
        LOG.info("WhisperAPI#init: loading gdk...");
        System.loadLibrary("gdk");
        LOG.info("WhisperAPI#init: loading whisper...");
        System.loadLibrary("whisper");
        LOG.info("WhisperAPI#init: common, gdk and whisper loaded");
    }

    public static native void initWhisperDirectories(String dataDirectory, String cacheDirectory);
}
