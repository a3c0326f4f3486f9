/*
 * Keeps one VehicleDiagnosisModel per device key, created on first request with the shared
 * executor, plus a separate map of timestamps per key. The methods here reach the maps only inside
 * synchronized methods, which lock on the cache instance.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VehicleDiagnosisModelCache {

    public static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    public final Map<String, VehicleDiagnosisModel> models;
    private final Executor executor;
    public final Map<String, Date> timestamps;

    public VehicleDiagnosisModelCache(final Executor thatExecutor) {
        models = new HashMap<>();
        timestamps = new HashMap<>();
        executor = thatExecutor;
    }

    /**
     * Returns absent both when no timestamp was ever set for the key and when null was stored for
     * it.
     */
    public synchronized Optional<Date> getTimestamp(final String key) {
        return Optional.fromNullable(timestamps.get(key));
    }

    /**
     * Reading data for an unseen key creates an empty model and keeps it. The result stays absent
     * until that model holds data.
     */
    public Optional<DiagnosisResult> getDiagnosisData(final String key) {
        DiagnosisResult diagnosisData = getOrCreateModel(key).getResult();
        return Optional.fromNullable(diagnosisData);
    }

    public synchronized void setTimestamp(final String key, final Date timestamp) {
        timestamps.put(key, timestamp);
    }

    /**
     * Repeated calls with the same id return the same instance, so observers registered on it stay
     * attached. A HashMap also accepts a null id.
     */
    public synchronized VehicleDiagnosisModel getOrCreateModel(final String deviceId) {
        VehicleDiagnosisModel model = models.get(deviceId);
        if (model == null) {
            model = new VehicleDiagnosisModel("VehicleDiagnosisModelMap(" + deviceId + ")", executor);
            models.put(deviceId, model);
        }
        return model;
    }
}
