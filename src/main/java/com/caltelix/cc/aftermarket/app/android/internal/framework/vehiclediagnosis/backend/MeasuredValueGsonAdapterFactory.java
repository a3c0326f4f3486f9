/*
 * Supplies MeasuredValueGsonAdapter to Gson for values declared exactly as MeasuredItem, handing
 * it the Gson instance being built. Every other type gets null, which tells Gson to consult its
 * next factory.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MeasuredValueGsonAdapterFactory implements TypeAdapterFactory {

  private static final Logger log = LoggerFactory.getLogger("carla-fw-backend----");
  
  @SuppressWarnings("unchecked")
  @Override
  public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    log.debug("MeasuredValueGsonAdapterFactory#create: "+ type.getType() + " / " + MeasuredValue.class.getName());
    TypeAdapter<T> result = null;
    // Compares the declared type itself, so implementation classes and parameterized types are not
    // matched; annotation types only get a debug log and also return null.
    if(MeasuredItem.class == type.getType()) {
      log.debug("MeasuredValueGsonAdapterFactory#create:" + MeasuredItem.class.getName());
      result = (TypeAdapter<T>) new MeasuredValueGsonAdapter(gson);
    }else if (type.getRawType().isAnnotation()){
      log.debug("\"MeasuredValueGsonAdapterFactory#create isAnnotation():" + type.getRawType().getName());
    }
    return result;
  }

}
