/*
 * Waits for movement before waking diagnosis. run looks up the default accelerometer; if one
 * exists, run registers an AccelerometerSensorListener at normal rate, and that listener calls the
 * callback and unregisters itself on significant movement. If no accelerometer exists, the
 * callback is called immediately. cleanUp unregisters a listener that is still pending and forgets
 * it.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisWakeUpRunnable implements WakeUpRunnable {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-power------");

    private final Context context;
    private final WakeUpCallback callback;

    /**
     * Set only when run finds an accelerometer and cleared only by cleanUp; it stays set after the
     * listener has fired and unregistered itself.
     */
    private AccelerometerSensorListener sensorListener;

    public DiagnosisWakeUpRunnable(Context context, WakeUpCallback callback) {
        this.context = Validate.notNull(context);
        this.callback = Validate.notNull(callback);
    }

    @Override
    public void run() {
        SensorManager sensorManager = SystemServiceLookup.getSystemService(context, Context.SENSOR_SERVICE, SensorManager.class);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer no movement can ever be detected, so waking immediately keeps
        // diagnosis from waiting forever.
        if (sensor != null) {
            log.info("DiagnosisWakeUpRunnable#run: " +
                    "sensor available. Registering listener.");

            sensorListener = new AccelerometerSensorListener(context, callback);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        } else { // immediate processing if the sensor is not available
            log.info("DiagnosisWakeUpRunnable#run: " +
                    "sensor not available. Can't register listener.");
            callback.onWakeUp();
        }
    }

    @Override
    public void cleanUp() {

        // Guards against calling cleanUp before run or twice, since the field is nulled after
        // unregistering.
        if (sensorListener != null) {
            log.info("DiagnosisWakeUpRunnable#cleanUp unregister listener.");
            sensorListener.unregister();
            sensorListener = null;
        }
    }
}
