package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lightweight logging facility for workflow logging.
 */
public final class CycleStepLogger {
  private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagcycle--");

  private static final Object LOG_TAG = CycleStepLogger.class.getSimpleName();


  /**
   * Logs a whisper cycle step for logfile analysis.
   *
   * @param properties       the conditions including details of the workflow
   * @param workflowStep     the step just executed
   * @param measuredVehicles the measurement results
   * @param cycleCount       the id of the current cycle
   */
  public static void logCycleStep(final PropertyMap properties, final WorkflowStep workflowStep,
                                  final VehicleDiagnosis measuredVehicles, final int cycleCount) {
    // An empty mode means the key is missing. A key present with a null value is logged as "null".
    String mode = !properties.getKeys().contains("mode") ? "" : String.valueOf(properties.getValue("mode"));
    // Tab-separated fields, logged at debug level only.
    LOG.debug(LOG_TAG + "#logCycleStep:"
        + "\tcycleId=" + cycleCount
        + "\tmode=" + mode
        + "\taction=" + workflowStep.getPendingActionToken()
        + "\tcompleted=" + workflowStep.isCycleCompleted()
        + "\teffectiveVin=" + measuredVehicles.getUser()
        + "\tmeasuredValues=" + toValueMap(measuredVehicles.getMeasuredItems()));
  }

  // ***************************************
  // Private helper methods
  // ***************************************

  /**
   * Extracts a simpler key/value map where the key are the description attributes
   * and the values are the names.
   *
   * @param measuredItems the list of measured items to be condensed
   * @return condensed key/value map
   */
  private static Map<String, Object> toValueMap(final List<MeasuredItem> measuredItems) {
    final Map<String, Object> valueMap = new HashMap<>();
    // Keyed by description and holding the name, not the measured value. Items sharing a
    // description overwrite each other, so the last one wins.
    for (final MeasuredItem item : measuredItems) {
      valueMap.put(item.getDescription(), item.getName());
    }
    return valueMap;
  }
}
