/*
 * Sets the trigger interval for the vehicle diagnosis process and stores the time of the last
 * invocation in the OBD preferences. doEvaluate gives no interval while bluetooth is not scanning.
 * Otherwise it gives the update delay in milliseconds from a DiagnosisConfig built from the given
 * property map.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.StringIds;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.AbstractTriggeredProcessCondition;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Preference based trigger condition for the vehicle diagnosis process.
 */
public final class TriggeredVehicleDiagnosisProcessCondition extends AbstractTriggeredProcessCondition {

    /**
     * Symbolic name for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");
    /**
     * Provides state changes of bluetooth.
     */
    private final BluetoothManager bluetooth;
    /**
     * Configuration storage.
     */
    private final ObdPreferences preferences;

    /**
     * Creates instance.
     * @param bluetooth to use
     * @param preferences to use
     */
    public TriggeredVehicleDiagnosisProcessCondition(BluetoothManager bluetooth, ObdPreferences preferences) {
        this.preferences = preferences;
        this.bluetooth = bluetooth;
    }

    @Override
    protected Optional<Long> doEvaluate(PropertyMap config) {
        DiagnosisConfig diagnosisConfig = new DiagnosisConfigBuilder(config).build();
        boolean isBluetoothDisabled = !bluetooth.isScanning();
        logger.info("TriggeredVehicleDiagnosisProcessCondition#isBluetoothDisabledAndNoFollowUp: Bluetooth is enabled=" + !isBluetoothDisabled);

        Optional<Long> result;

        // The result is absent while bluetooth is not scanning, whatever the configured delay. For
        // example, a configured 60000 ms with scanning off still gives absent.
        if (isBluetoothDisabled) {
            logger.info("TriggeredVehicleDiagnosisProcessCondition#getTriggerInterval: Bluetooth disabled, disabling DiagnosisInterval.");
            result = AbsentOptional.absent();
        } else {
            logger.info("TriggeredVehicleDiagnosisProcessCondition#getTriggerInterval: diagnosis update delay=" + diagnosisConfig.getUpdateDelayMillis());
            // The delay is returned in milliseconds, boxed as a Long; for example, 300000 stands
            // for five minutes.
            result = Optional.of(Long.valueOf(diagnosisConfig.getUpdateDelayMillis()));
        }
        return result;
    }

    @Override
    public long getTriggerTime() {
        // Returns 0 when no invocation has been stored yet.
        return preferences.prefs.getLong(StringIds.prefkey_diagnosis_last_process_invocation, 0L);
    }

    @Override
    public void setTriggerTime(long timestamp) {
        // Overwrites the value under the same key that getTriggerTime reads.
        preferences.prefs.setLong(StringIds.prefkey_diagnosis_last_process_invocation, timestamp);
    }
}
