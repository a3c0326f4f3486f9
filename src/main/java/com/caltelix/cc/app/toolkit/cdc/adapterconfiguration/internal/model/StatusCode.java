/*
 * Report outcome; name() and toString() return the lowercase constant names.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

public enum StatusCode {
    ok,
    err
}
