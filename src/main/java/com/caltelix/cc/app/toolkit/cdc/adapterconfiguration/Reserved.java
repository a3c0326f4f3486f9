/*
 * Empty final class with no fields or methods, and no subclasses.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

public final class Reserved {
}
