package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.StringIds;
import com.caltelix.cc.aftermarket.app.android.framework.util.SettingsStore;

/**
 * OBD2 connection specific preferences.
 *
 */
public final class ObdPreferences {
    public final SettingsStore prefs;

    /**
     * All reads and writes go straight to the given store with nothing kept in this object, so
     * values written to the store elsewhere show up on the next call.
     */
    public ObdPreferences(final SettingsStore prefs) {
        this.prefs = prefs;
    }

    public String getAdapterId() {
		return this.prefs.getText(StringIds.prefkey_obd_connection_model_obd_adapter_id);
    }

    public void setAdapterId(final String adapterId) {
		this.prefs.setText(StringIds.prefkey_obd_connection_model_obd_adapter_id, adapterId);
    }
    
    /**
     * Gets the stored number of connection failures.
     * 
     * @return the stored number of connection failures, 0 if none is stored.
     */
    public int getConnectFailureCount() {
    	return this.prefs.getInt(StringIds.prefkey_diagnosis_connect_failure_count, 0);
    }
}
