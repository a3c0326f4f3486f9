/*
 * Marker type for configuration listeners; it adds nothing to Listener.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

public interface DiagnosisConfig extends Listener {
}
