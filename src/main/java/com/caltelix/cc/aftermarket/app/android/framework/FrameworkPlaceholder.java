/*
 * Declares an empty final class that holds no members.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

public final class FrameworkPlaceholder {
}
