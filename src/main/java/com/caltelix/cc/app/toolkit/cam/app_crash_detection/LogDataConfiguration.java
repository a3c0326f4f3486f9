package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import java.io.Serializable;

/**
 * Configuration for reading the log data that is sent with the crash reports; part of the
 * (serializable) {@link AppCrashDetectionConfiguration}.
 */
public class LogDataConfiguration implements Serializable {

    private static final long serialVersionUID = 5112468925079134627L;
}
