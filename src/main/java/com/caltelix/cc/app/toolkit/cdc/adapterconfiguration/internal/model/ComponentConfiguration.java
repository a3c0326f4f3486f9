/*
 * Mutable settings bean for the component, holding the download interval, endpoint url, read and
 * connect timeouts, attempt count and a database password. Each field stays null until its setter
 * is called.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;

/**
 * Model of adapter-configuration component configuration.
 */
@SuppressWarnings("unused")
public final class ComponentConfiguration implements AppComponentConfiguration {
    /**
     * Java serialization compares this id when reading, so changing it makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 2835577282649516402L;
    /**
     * Boxed Integer fields let an unset value stay null, and unboxing such a null into an int, for
     * example for HttpManager.configure, throws NullPointerException.
     */
    private Integer downloadInterval;
    private String url;
    private Integer readTimeout;
    private Integer connectionTimeout;
    private Integer maxRetry;
    /**
     * Kept as a char[] and returned by reference, so a caller can clear it in place; toString
     * leaves it out.
     */
    private char[] databasePassword;

    public ComponentConfiguration() {
    }

    public final char[] getDatabasePassword() {
        return databasePassword;
    }

    public final void setDatabasePassword(char[] databasePassword) {
        this.databasePassword = databasePassword;
    }

    public final Integer getMaxRetry() {
        return maxRetry;
    }

    public final void setMaxRetry(Integer maxRetry) {
        this.maxRetry = maxRetry;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Integer getReadTimeout() {
        return readTimeout;
    }

    public final void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public final Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public final void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public final Integer getDownloadInterval() {
        return downloadInterval;
    }

    public final void setDownloadInterval(Integer downloadInterval) {
        this.downloadInterval = downloadInterval;
    }

    @Override
    public final String toString() {
        return "ComponentConfiguration{" +
                "downloadInterval=" + downloadInterval +
                ", url='" + url + '\'' +
                ", readTimeout=" + readTimeout +
                ", connectionTimeout=" + connectionTimeout +
                ", maxRetry=" + maxRetry +
                '}';
    }
}
