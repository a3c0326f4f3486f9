/*
 * Declares an empty final class with no fields or methods.
 */
package com.meldalio.connected.car.driverslogbook;

public final class LogbookConstants {
}
