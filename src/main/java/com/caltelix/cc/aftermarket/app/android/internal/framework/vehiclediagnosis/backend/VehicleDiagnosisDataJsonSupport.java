/*
 * Offers static helpers, for subclasses and this package, that turn a JSON value plus a type tag
 * into a Java value and log the outcome. coerceValue derives a tag from the value's class when the
 * given one is missing or unknown, normalizes it through checkType, and then converts or rejects
 * the value. typeNameOf supplies that fallback tag, and logMeasuredValue reports each result at
 * debug level.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleDiagnosisDataJsonSupport {

  protected static final Logger log = LoggerFactory.getLogger("carla-fw-workflow---");
  

  /**
   * Tags that coerceValue accepts as given; any other tag, null included, is replaced by
   * typeNameOf of the value's class.
   */
  private static final List<String> supportedTypes = Arrays.asList(new String[]{"String", "long", "int", "float", "double", "boolean"});

  protected static Comparable<?> coerceValue(String type, Comparable<?> converted) {
    if (converted == null) {
      return null;
    }

    // Example: tag "text" with Boolean true logs an error, becomes "boolean" and returns true
    // unchanged; a null value returns null before any tag check.
    if (type == null || !supportedTypes.contains(type)) {
      if (type != null) {
        log.error("VehicleDiagnosisDataJsonSupport#convertFromJson unknown type: "+ type);
      }
      type = typeNameOf(converted.getClass());
    }

    type = checkType(type);

    final Object valueObject;
    if ("boolean".equals(type)) {
      if (!(converted instanceof Boolean)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      valueObject = converted;
    } else if ("double".equals(type)) {
      if (!(converted instanceof Number)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      valueObject = Number.class.cast(converted).doubleValue();
    } else if ("long".equals(type)) {
      // Strings are not parsed, so "12" tagged long or double throws IllegalArgumentException with
      // the value's text.
      if (!(converted instanceof Number)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      // Whole numbers narrow to Integer when they fit: Long 5 tagged "long", or "int", which
      // checkType turns into long, returns Integer 5, while 3000000000 stays a Long; Double 2.7
      // becomes Integer 2 because longValue truncates.
      final long longValue = Number.class.cast(converted).longValue();
      if (longValue == (int) longValue) {
        valueObject = (int) longValue;
      } else {
        valueObject = longValue;
      }
    } else if ("int".equals(type)) {
      if (!(converted instanceof Number)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      valueObject = Number.class.cast(converted).intValue();
    } else if ("String".equals(type)) {
      if (!(converted instanceof String)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      valueObject = converted.toString();
    } else {
      log.error("VehicleDiagnosisDataJsonSupport#convertFromJson unsupported type: " + type);
      throw new IllegalArgumentException(String.valueOf(converted));
    }
    return (Comparable<?>) valueObject;
  }

  private static String checkType(String type) {
    String alteredType = type;
    final boolean typeIsAllowed =
        Arrays.asList("boolean", "long", "double", "String").contains(type);
    if ("float".equals(type)) {
      alteredType = "double";
      log.error("VehicleDiagnosisDataJsonSupport" + "#convertFromJson#checkType:" + type);
    } else if ("int".equals(type)) {
      alteredType = "long";
      log.error("VehicleDiagnosisDataJsonSupport" + "#convertFromJson#checkType:" + type);
    } else if (!typeIsAllowed) {
      alteredType = "String";
      log.error("VehicleDiagnosisDataJsonSupport" + "#convertFromJson#checkType:" + type);
    }
    return alteredType;
  }

  /**
   * Shows the JSON key with either a null marker or the value and its runtime class, which reveals
   * any narrowing coerceValue applied.
   */
  protected static void logMeasuredValue(String key, Comparable<?> measuredValue) {
    if (measuredValue == null) {
      log.debug("VehicleDiagnosisDataJsonSupport#mapMeasuredValuesFromJson convertFromJson:"
          + "+measuredvalue is null jsonKey:" + key);
    } else {
      log.debug("VehicleDiagnosisDataJsonSupport#mapMeasuredValuesFromJson convertFromJson: "
          + measuredValue + " type:" + measuredValue.getClass());
    }
  }

  /**
   * Integer maps to long, so it takes the narrowing long branch of coerceValue and comes back as
   * Integer; Long also maps to long, Float and BigDecimal to double, and other classes to String
   * after an error log.
   */
  protected static String typeNameOf(Class<?> measuredValueClassType) {
    if (measuredValueClassType == Boolean.class) {
      return "boolean";
    }
    if (measuredValueClassType == String.class) {
      return "String";
    } else if (measuredValueClassType == Integer.class) {
      return "long";
    } else if (measuredValueClassType == Double.class) {
      return "double";
    } else {
      log.error("VehicleDiagnosisDataJsonSupport#handleNotAllowedTypes measuredValueClassType="
          + measuredValueClassType);
      if (measuredValueClassType == Long.class) {
        return "long";
      }
      if (measuredValueClassType == Float.class) {
        return "double";
      }
      if (measuredValueClassType == BigDecimal.class) {
        return "double";
      }
      return "String";
    }
  }

}
