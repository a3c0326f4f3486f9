/*
 * Kinds of tracked event. name() is stored as text and read back with valueOf, so renaming a
 * constant breaks reading older rows.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

public enum EventType {
    NO_UPDATE,
    BLACKLIST,
    NO_MAPPING,
    UPDATE_AVAILABLE,
    URL_TIMEOUT,
    DOWNLOAD_FAILED,
    INSTALL_SUCCESSFUL,
    INSTALL_NOT_SUCCESSFUL,
    SERVER_BUSY,
    DOWNLOAD_STARTED,
    DOWNLOAD_FINISHED
}
