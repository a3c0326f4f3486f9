/*
 * Two constants: DEBUG with ordinal 0 and INFO with ordinal 1.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

public enum LogLevel {

    DEBUG, INFO;

}
