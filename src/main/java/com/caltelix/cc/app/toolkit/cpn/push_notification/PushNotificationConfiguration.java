/*
 * Holds push notification settings as plain mutable fields, each with a getter and setter, and
 * does no validation or parsing. Values stay as given, so numeric-looking settings such as time to
 * live and version code remain strings, and callers must convert them. pushServiceAuthEnabled
 * starts false, and every object field starts null until its setter runs.
 */
package com.caltelix.cc.app.toolkit.cpn.push_notification;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

public class PushNotificationConfiguration implements AppComponentConfiguration {
    /**
     * Stored as text, so a setting of "24" stays the string "24" here.
     */
    private String timeToLiveHours;
    private String packageName;
    private String versionCode;
    private String production;
    private boolean pushServiceAuthEnabled;
    private HttpConfiguration httpConfiguration;
    private String senderId;
    // upns
    private String upnsApiBaseUrl;

    /**
     * getProduction and getProductionValue both read the same production field, so either returns
     * the value last passed to setProduction.
     */
    public String getProduction() {
        return production;
    }

    public void setTimeToLiveHours(final String timeToLiveHours) {
        this.timeToLiveHours = timeToLiveHours;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(final String versionCode) {
        this.versionCode = versionCode;
    }

    public void setProduction(final String production) {
        this.production = production;
    }

    public String getTimeToLiveHours() {
        return timeToLiveHours;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getProductionValue() {
        return production;
    }

    public boolean isPushServiceAuthEnabled() {
        return pushServiceAuthEnabled;
    }

    public void setPushServiceAuthEnabled(final boolean pushServiceAuthEnabled) {
        this.pushServiceAuthEnabled = pushServiceAuthEnabled;
    }

    public HttpConfiguration getHttpConfiguration() {
        return httpConfiguration;
    }

    /**
     * Keeps the given HttpConfiguration reference as is, so later changes to that object are
     * visible through getHttpConfiguration.
     */
    public void setHttpConfiguration(final HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(final String senderId) {
        this.senderId = senderId;
    }

    public String getUpnsApiBaseUrl() {
        return upnsApiBaseUrl;
    }

    public void setUpnsApiBaseUrl(final String upnsApiBaseUrl) {
        this.upnsApiBaseUrl = upnsApiBaseUrl;
    }

}
