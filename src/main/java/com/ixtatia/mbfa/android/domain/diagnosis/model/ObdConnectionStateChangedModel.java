package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;

import roboguice.event.Observes;

/**
 * Model which is triggered when the connection to an OBD adapter changes, when a setup is
 * required, or when a blacklist entry is activated.
 */
public interface ObdConnectionStateChangedModel extends ModelContract {
    /**
     * Sent as the payload so observers can tell which of the three sources fired.
     */
    enum TriggerModel {
        SETUP_REQUIRED, BLACKLISTED, CONNECTION_CHANGED
    }

    void handleOnCyclicStartEvent(@Observes ObdCyclicStartEvent event);
}
