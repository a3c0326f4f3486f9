/*
 * Tells DatabaseGateway which helper to build.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.db;

public enum DatabaseType {
    ENCRYPTED, STANDARD
}
