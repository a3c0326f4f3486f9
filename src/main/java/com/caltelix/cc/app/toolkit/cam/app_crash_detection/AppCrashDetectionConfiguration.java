package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.io.Serializable;
import java.net.URI;

/**
 * Configuration for crash detection, crash report sending and log sending.
 * 
 * @see AppComponentConfiguration
 */
public class AppCrashDetectionConfiguration implements AppComponentConfiguration, Serializable {

    /**
     * Both URIs are null until set. Serializing this object also needs the LogDataConfiguration
     * and HttpConfiguration values to be serializable.
     */
    private URI crashReportSenderUri;

    private URI appLogSenderUri;

    /**
     * Null means no custom data is attached.
     */
    private String customData = null;

    private LogDataConfiguration logDataConfiguration = null;

    /**
     * Stored and returned as the same array reference. Changes made to the array after setting it
     * are visible here.
     */
    private ReportData$Field[] disabledFields = null;

    /**
     * Null until set; the getter documents that it may return null.
     */
    private HttpConfiguration httpConfiguration;
    
    /**
     * Off by default, so no dialog is shown unless it is enabled.
     */
    private boolean showDialog = false;
    
    /**
     * On by default; authentication must be switched off explicitly.
     */
    private boolean authenticationEnabled = true;

    /**
     * 0 means no resource has been set; Android never assigns 0 as a resource id.
     */
    private int resDialogText = 0;

    /**
     * 0 means no resource has been set, as for the dialog text.
     */
    private int resDialogTitle = 0;

    /**
     * Returns the {@link URI} to send the logs to.
     * 
     * @return the log sender {@link URI}.
     */
    public URI getAppLogSenderUri() {
        return appLogSenderUri;
    }

    /**
     * Sets the log sender {@link URI} to send the logs to.
     * 
     * @param appLogSenderUri
     *            the log sender {@link URI}.
     */
    public void setAppLogSenderUri(URI appLogSenderUri) {
        this.appLogSenderUri = appLogSenderUri;
    }

    /**
     * Returns the {@link URI} to send the crash reports to.
     * 
     * @return the crash report sender sender {@link URI}.
     */
    public URI getCrashReportSenderUri() {
        return crashReportSenderUri;
    }

    /**
     * Sets the crash report sender {@link URI} to send the crash reports to.
     * 
     * @param crashReportSenderUri
     *            the crash report sender {@link URI}.
     */
    public void setCrashReportSenderUri(URI crashReportSenderUri) {
        this.crashReportSenderUri = crashReportSenderUri;
    }

    /**
     * Returns the configured custom data.
     * 
     * @return the custom data in string format.
     */
    public String getCustomData() {
        return customData;
    }

    /**
     * Sets custom data which will be attached to a crash.
     * 
     * @param customData
     *            the custom data in string format.
     */
    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Returns if a default error dialog should be shown on crash detection.
     * 
     * @return
     * <code>true</code> if a standard error dialog should be shown on crash detection,
     * else
     * <code>false</code>.
     */
    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Enables or disables a standard error dialog if the application crashes.
     * 
     * @param showDialog
     *            <code>true</code> if a standard error dialog should be shown on crash
     *            detection, else
     *            <code>false</code>.
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Returns the configured array of fields to exclude from error log.
     * 
     * @return the field array.
     */
    public ReportData$Field[] getDisabledFields() {
        return disabledFields;
    }

    /**
     * Excludes fields which are defined in the {@link ReportData$Field} from the crash report.
     * <p>
     * E.g., if you don't care about the application build number in your crash reports, then
     * disable this field.
     * 
     * @param disabledFields
     *            the field array.
     */
    public void setDisabledFields(ReportData$Field[] disabledFields) {
        this.disabledFields = disabledFields;
    }

    /**
     * Returns the configuration for reading log data.
     * 
     * @see LogDataConfiguration
     * 
     * @return the log data configuration.
     */
    public LogDataConfiguration getLogDataConfiguration() {
        return logDataConfiguration;
    }

    /**
     * Sets the configuration for reading the log data.
     * 
     * @param logDataConfiguration
     *            the log data configuration.
     */
    public void setLogDataConfiguration(LogDataConfiguration logDataConfiguration) {
        this.logDataConfiguration = logDataConfiguration;
    }

    /**
     * Returns the resource id of the text used in the standard error dialog which is shown on
     * crash detection.
     * 
     * @return the resource id.
     */
    public int getResDialogText() {
        return resDialogText;
    }

    /**
     * Sets the resource id of the text used in the standard error dialog which is shown on
     * crash detection.
     * 
     * @param resDialogText
     *            the resource id.
     */
    public void setResDialogText(int resDialogText) {
        this.resDialogText = resDialogText;
    }

    /**
     * Returns the resource id of the title used in the standard error dialog which is shown on
     * crash detection.
     * 
     * @return the resource id.
     */
    public int getResDialogTitle() {
        return resDialogTitle;
    }

    /**
     * Sets the resource id of the title used in the standard error dialog which is shown on
     * crash detection.
     * 
     * @param resDialogTitle
     *            the resource id.
     */
    public void setResDialogTitle(int resDialogTitle) {
        this.resDialogTitle = resDialogTitle;
    }

    /**
     * Returns if the authentication of the configured HTTP connections is
     * enabled or not.
     * 
     * @return <code>true</code> if the authentication is enabled, else <code>false</code>.
     */
    public boolean isAuthenticationEnabled() {
        return authenticationEnabled;
    }

    /**
     * Enables or disables the authentication of the configured HTTP connections.
     * 
     * @param authenticationEnabled
     *            <code>true</code> to enable the authentication, false to disable
     *            authentication.
     */
    public void setAuthenticationEnabled(boolean authenticationEnabled) {
        this.authenticationEnabled = authenticationEnabled;
    }

    /**
     * Returns the HTTP configuration to use.
     * 
     * @return the {@link HttpConfiguration}, may return <code>null</code>.
     */
    public HttpConfiguration getHttpConfiguration() {
        return httpConfiguration;
    }

    /**
     * Sets the HTTP configuration to use.
     * 
     * @param httpConfiguration
     *            the {@link HttpConfiguration} to set.
     */
    public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;

    }

}
