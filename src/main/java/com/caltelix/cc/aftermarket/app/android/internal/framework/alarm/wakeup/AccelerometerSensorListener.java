/*
 * Watches accelerometer events and feeds each reading to its own SignificantMovementDetector,
 * which compares it with the previous reading. On the first reading where every axis changed by at
 * least the threshold, it calls the wake-up callback and unregisters itself from SensorManager.
 * The first event only seeds the previous values and gives all-zero differences, so it can never
 * trigger a wake-up.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wakes up the registered callback as soon as the sensor detects significant movement.
 */
public final class AccelerometerSensorListener implements SensorEventListener {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-power------");

    /**
     * Holds the previous reading for this listener alone, so each instance compares against its
     * own history.
     */
    private final SignificantMovementDetector detector = new SignificantMovementDetector();

    private final WakeUpCallback callback;
    private final Context context;

    private final String logTag;

    public AccelerometerSensorListener(Context context, WakeUpCallback callback) {
        this.context = Validate.notNull(context);
        this.callback = Validate.notNull(callback);
        // The hexadecimal identity hash tells listener instances apart in the logs.
        this.logTag = " [#instance=" + Integer.toHexString(hashCode()) + "]";

        log.info("AccelerometerSensorListener#ctor" + logTag);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // not used
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        log.debug("AccelerometerSensorListener#onSensorChanged" + logTag);

        float[] values = event.values;
        if (detector.previousValues == null) {
            detector.initialize(values);
        } else {
            // Every later event must have as many values as the first one; otherwise Validate
            // throws IllegalArgumentException.
            Validate.isTrue(detector.previousValues.length == values.length);
        }

        float[] differences = detector.computeDifferences(values);
        /* Movement is significant only if all values exceed the threshold */
        int significantValueChanges = SignificantMovementDetector.countSignificantValues(differences);
        // All axes must change: for example, differences of 0.1, 0.06 and 0.02 give 2 of 3
        // significant values, so there is no wake-up.
        boolean significantMovementDetected = significantValueChanges == values.length;

        SignificantMovementDetector.log.debug("SignificantMovementDetector#isSignificantMovement sensor values: " + SignificantMovementDetector.describe(values) + "vectorLength=" + SignificantMovementDetector.magnitude(values) + ",");  // 9,8 on Earth
        SignificantMovementDetector.log.debug("SignificantMovementDetector#isSignificantMovement differences: " +
                "significantValueChanges=" + significantValueChanges + ", " +
                "significantMovementDetected=" + significantMovementDetected + ", " +
                SignificantMovementDetector.describe(differences));

        if (significantMovementDetected) {
            // The callback runs before unregistering, on the thread that delivered the sensor
            // event.
            callback.onWakeUp();
            unregister();
        }
    }

    public void unregister() {
        log.info("AccelerometerSensorListener#unregister" + logTag);
        SystemServiceLookup.getSystemService(context, Context.SENSOR_SERVICE, SensorManager.class).unregisterListener(this);
    }
}
