/*
 * Declares a component API that sends either a crash report built from an error message or the
 * crash logs, reporting the outcome of each to a ResultCallback.
 */
package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

public interface AppCrashDetector extends AppComponent {

    public static final String packageName = AppCrashDetector.class.getPackage().getName();

    void sendCrashReport(String errorsMessage, ResultCallback resultCallback);

    void sendCrashLogs(ResultCallback resultCallback);

}
