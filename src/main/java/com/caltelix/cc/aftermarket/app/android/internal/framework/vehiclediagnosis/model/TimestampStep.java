/*
 * Last builder step: sets the timestamp and returns the builder so build can be called.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import java.util.Date;

public interface TimestampStep {

    ErrorDetailBuilder setTimestamp(Date timestamp);
}
