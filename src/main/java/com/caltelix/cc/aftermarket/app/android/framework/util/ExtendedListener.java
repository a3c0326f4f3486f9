package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * Extension of the {@link Listener} interface.
 *
 */
public interface ExtendedListener extends Listener {

}
