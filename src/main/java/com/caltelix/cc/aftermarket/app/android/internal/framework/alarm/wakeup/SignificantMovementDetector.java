/*
 * Keeps the last accelerometer reading and compares each new reading with it axis by axis. The
 * listener calls initialize once, then computeDifferences on every event; each difference is
 * checked against an inclusive threshold, and magnitude and describe are used only to build log
 * text.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.wakeup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SignificantMovementDetector {

    static final Logger log = LoggerFactory.getLogger("carla-fw-power------");

    /**
     * Inclusive threshold in the sensor's units: a difference of exactly 0.05 counts as
     * significant.
     */
    private static final float MOVEMENT_THRESHOLD = 0.05F;

    /**
     * Null until initialize runs; computeDifferences needs it to hold at least as many entries as
     * the incoming reading.
     */
    float[] previousValues;

    /**
     * Euclidean length of the reading; for example, (0, 0, 9.81) gives 9.81.
     */
    static float magnitude(float[] values) {
        float sum = 0.0F;
        for (float value : values) {
            sum += (value * value);
        }

        return (float) Math.sqrt(sum);
    }

    final float[] computeDifferences(float[] values) {
        float[] differences = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            float difference = Math.abs(previousValues[i] - values[i]);
            differences[i] = difference;
            // Overwriting in place means each call compares against the immediately preceding
            // reading, not against the first one.
            previousValues[i] = values[i]; // Save the previous values.
        }
        return differences;
    }

    final void initialize(float[] values) {
        previousValues = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            previousValues[i] = values[i]; // Save the previous values.
        }
    }

    static int countSignificantValues(float[] differences) {
        int significantValueChanges = 0;
        /* Count the values that exceed the threshold */
        for (float difference : differences) {
            if (difference >= MOVEMENT_THRESHOLD) {
                significantValueChanges++;
            }
        }
        return significantValueChanges;
    }

    /**
     * Produces text such as "value1=0.1, value2=0.2, " with a trailing separator; an empty array
     * gives an empty string.
     */
    static String describe(float[] values) {
        StringBuilder actualVsExpectedBuilder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            float actualExpectedDifference = values[i];
            actualVsExpectedBuilder.append("value").append(i + 1).append('=').append(actualExpectedDifference).append(", ");
        }
        return actualVsExpectedBuilder.toString();
    }
}
