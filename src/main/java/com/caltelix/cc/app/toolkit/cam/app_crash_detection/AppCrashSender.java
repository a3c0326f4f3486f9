package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import java.io.Serializable;

/**
 * Interface which can be implemented to send the crash report after it was gathered.
 */
public interface AppCrashSender extends Serializable {
    /**
     * Method called to send the crash report.
     * 
     * @param data
     *            the crash report.
     * @throws CrashSenderException
     *             if the send operation could not be performed successfully.
     */
    void send(ReportData data) throws CrashSenderException;
}
