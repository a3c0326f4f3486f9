/*
 * Notified when a disclaimer mode is shown (true) or left (false).
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

public interface DisclaimerModeListener {

    void onDisclaimerModeChanged(String newMode, boolean newState);
}
