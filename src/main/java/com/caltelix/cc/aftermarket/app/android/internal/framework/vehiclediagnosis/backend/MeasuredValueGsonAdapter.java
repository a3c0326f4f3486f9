/*
 * Converts measured items to and from a flat JSON object with optional timestamp, value, type and
 * unit keys. write() tags the value with a name from typeNameOf, and read() uses that tag to
 * rebuild the value's Java type. read() converts numbers directly and passes booleans and strings
 * through coerceValue, which checks them against the tag. The Gson handed over by the factory is
 * used only to parse the incoming object into a tree.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValueFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works on raw Object so the factory can cast a single instance to TypeAdapter<T> for the
 * MeasuredItem type.
 */
@SuppressWarnings("rawtypes")
public final class MeasuredValueGsonAdapter extends TypeAdapter {

  private static final Logger log = LoggerFactory.getLogger("carla-fw-backend----");
  
  /**
   * Tags that coerceValue accepts as given; any other tag, including read()'s default "none", is
   * replaced by the tag of the value's own class.
   */
  private final List<String> supportedTypes = Arrays.asList(new String[]{"String", "long", "int", "float", "double", "boolean"});

  private Gson gson;

  MeasuredValueGsonAdapter(Gson gson) {
    this.gson = gson;
  }
  

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    // Casting null succeeds, so a null item is written as an empty object {} rather than JSON
    // null, and it reads back as an item with a null value and timestamp.
    MeasuredItem measuredValue = (MeasuredItem) value;
    if (measuredValue == null) {
      out.beginObject();
      out.endObject();
      log.error("MeasuredValueGsonAdapter#write MeasuredValue null:");
    } else {
      // Only Number, Boolean and String payloads get a value key; any other Comparable still gets
      // a type key, which typeNameOf sets to "String".
      Comparable<?> payloadValue = measuredValue.getUnitValue();
      out.beginObject();
      if(measuredValue.getTimestamp()!= null){
        out.name("timestamp").value(measuredValue.getTimestamp().getTime());
      }
      if(payloadValue instanceof Number){
        out.name("value").value((Number)payloadValue);
      }
      if(payloadValue instanceof Boolean){
        out.name("value").value(((Boolean)payloadValue).booleanValue());
      }
      if(payloadValue instanceof String){
        out.name("value").value((String)payloadValue);
      }
      if(payloadValue!=null){
        // An Integer is tagged "int" and a Long "long", so read() restores the same boxed type;
        // Float and BigDecimal are tagged "double" and come back as Double. Timestamps go out as
        // epoch milliseconds and read() rebuilds an equal Date.
        out.name("type").value(typeNameOf(payloadValue.getClass()));
      }
      if(measuredValue.getUnit()!=null){
        out.name("unit").value(measuredValue.getUnit());
      }
      out.endObject();
    }
  }

  @Override
  public final Object read(JsonReader in) throws IOException {
    MeasuredItem obdMessage = null;
    if(in.peek() == JsonToken.NULL) {
      in.nextNull();
      log.error("MeasuredValueGsonAdapter#read MeasuredValue null:" + in.toString() );
    }else {
      // The cast throws ClassCastException if the token is an array or a primitive instead of an
      // object.
      JsonObject jo = (JsonObject) gson.fromJson(in, JsonElement.class);
      
      // Missing keys give type "none", unit "" and a null timestamp; a type, unit or timestamp
      // that is present but not a primitive, JSON null included, makes getAsJsonPrimitive throw
      // ClassCastException.
      String type = "none";
      JsonElement je = jo.getAsJsonPrimitive("type");
      if(je != null){ 
        type = ((JsonPrimitive) je).getAsString();
      }
      JsonPrimitive timestampJson = jo.getAsJsonPrimitive("timestamp");
      Date timestamp = timestampJson != null ? new Date(timestampJson.getAsLong()) : null;
      
      String unit = "";
      je = jo.getAsJsonPrimitive("unit");
      if(je != null){ 
        unit = ((JsonPrimitive) je).getAsString();
      }
      
      JsonPrimitive valueJson = jo.getAsJsonPrimitive("value");
      Comparable<?> valueToInsert = null;
      // With the tag "none", coerceValue keeps a boolean or string as it is; a mismatching tag,
      // such as "long" on a string, throws IllegalArgumentException out of read().
      if(valueJson != null && valueJson.isBoolean()){
        valueToInsert = coerceValue(type, valueJson.getAsBoolean());
      }
      // Numbers follow the tag alone: {"value":3,"type":"float"} yields Float 3.0, while a tag
      // outside long, int, double and float, "none" included, leaves the value null.
      if (valueJson != null && valueJson.isNumber()) {
        if (type.equals("long")) {
          valueToInsert = valueJson.getAsLong();
        }
        if (type.equals("int")) {
          valueToInsert = valueJson.getAsInt();
        }
        if (type.equals("double")) {
          valueToInsert = valueJson.getAsDouble();
        }
        if (type.equals("float")) {
          valueToInsert = valueJson.getAsFloat();
        }
      }  
      if (valueJson != null && valueJson.isString()) {
        valueToInsert = coerceValue(type, valueJson.getAsString());
      }
      obdMessage = MeasuredValueFactory.FACTORY.createMeasuredValue("messawert", valueToInsert, unit, timestamp);
    }
    return obdMessage;
  }
  

  /**
   * Converts a JSON value to the representation matching the given type name.
   */
  private Comparable<?> coerceValue(String type, Comparable<?> converted) {
    if (converted == null) {
      return null;
    }

    // checkType then reduces the tag to boolean, long, double or String, and the value must
    // already be of that kind; strings are never parsed into numbers.
    if (type == null || !supportedTypes.contains(type)) {
      if (type != null) {
        log.error("MeasuredValueGsonAdapter" + "unknown type: "+ type);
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
      if (!(converted instanceof Number)) {
        throw new IllegalArgumentException(String.valueOf(converted));
      }
      valueObject = Number.class.cast(converted).intValue();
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
      log.error("MeasuredValueGsonAdapter#convertFromJson unsupported type: " + type);
      throw new IllegalArgumentException(String.valueOf(converted));
    }
    return (Comparable<?>) valueObject;
  }

  /**
   * float becomes double, int becomes long, and any tag outside the four accepted ones becomes
   * String; each change is logged at error level.
   */
  private String checkType(String type) {
    String alteredType = type;
    final boolean typeIsAllowed =
        Arrays.asList("boolean", "long", "double", "String").contains(type);
    if ("float".equals(type)) {
      alteredType = "double";
      log.error("MeasuredValueGsonAdapter" + "#convertFromJson#checkType:" + type);
    } else if ("int".equals(type)) {
      alteredType = "long";
      log.error("MeasuredValueGsonAdapter" + "#convertFromJson#checkType:" + type);
    } else if (!typeIsAllowed) {
      alteredType = "String";
      log.error("MeasuredValueGsonAdapter" + "#convertFromJson#checkType:" + type);
    }
    return alteredType;
  }
  
  /**
   * Boolean, String, Integer and Double map directly; every later class is logged at error level
   * first, then Long maps to long, Float and BigDecimal to double, and anything else to String.
   */
  private static String typeNameOf(Class<?> measuredValueClassType) {
    if (measuredValueClassType == Boolean.class) {
      return "boolean";
    }
    if (measuredValueClassType == String.class) {
      return "String";
    } else if (measuredValueClassType == Integer.class) {
      return "int";
    } else if (measuredValueClassType == Double.class) {
      return "double";
    } else {
      log.error("MeasuredValueGsonAdapter#handleNotAllowedTypes measuredValueClassType="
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
