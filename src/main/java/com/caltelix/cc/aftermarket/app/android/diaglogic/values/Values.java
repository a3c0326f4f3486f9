/*
 * Declares an empty final class with no fields or methods.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

public final class Values {
}
