/*
 * Holds one instance of each vehicle diagnosis model and offers a static helper that moves a
 * diagnosis result's timestamp to the time of its newest entry. The constructor builds every model
 * once and hands the same executor to all five. The model fields are public and final, so callers
 * reach them directly and they are never replaced. patchTimestamp keeps no state and works on its
 * argument alone.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Encryptor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosisBuilder;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All vehicle model stuff lives here
 */
public final class VehicleModelHolder {
    /**
     * Public so other classes can log under the same named logger; TAG fills the first placeholder
     * of each message here.
     */
    public static final Logger LOG = LoggerFactory.getLogger("carla-fw-general----");
    public static final Object TAG = "VehicleModelHolder";
    private final ObdPreferences vehicleDiagnosisBackend;

    public final ObdConnectionModel liveModelManager;

    public final VehicleDiagnosisModel mergedModel;

    public final VehicleDiagnosisModelCache uploadModel;

    public final LiveVehicleDiagnosisModel cacheModel;

    public final UnknownVinProblemModel sessionModel;

    public VehicleModelHolder(ObdPreferences vehicleDiagnosisBackend, Executor notExecutor, File userDir, Encryptor encryptor) {
        this.vehicleDiagnosisBackend = vehicleDiagnosisBackend;
        // Only the connection model gets the preferences, and only cacheModel also takes the user
        // directory and encryptor; the rest get just the executor.
        liveModelManager = new ObdConnectionModel(this.vehicleDiagnosisBackend, notExecutor);
        sessionModel = new UnknownVinProblemModel(notExecutor);
        mergedModel = new VehicleDiagnosisModel("MergedVehicleDiagnosisModel",notExecutor);
        uploadModel = new VehicleDiagnosisModelCache(notExecutor);
        cacheModel = new LiveVehicleDiagnosisModel(userDir, notExecutor, encryptor);
    }


    /**
     * Sets the result's timestamp to the latest timestamp of its measured items and error details.
     */
    public static DiagnosisResult patchTimestamp(final DiagnosisResult result) {
        final List<MeasuredItem> measuredValues = result.getMeasuredItems();
        final List<IErrorDetail> errorDetails = result.getErrorDetails();
        // With no items and no error details there is no time to take, so the input is returned
        // unchanged.
        if (measuredValues.isEmpty() && errorDetails.isEmpty()) {
            LOG.debug("{}#patchTimestamp: measuredValues.isEmpty() && errorDetails.isEmpty()", TAG);
        } else {
            // A TreeSet keeps the times sorted and drops duplicates, so last() is the newest;
            // entries with a null timestamp are skipped. Example: items at 1000 and 3000 ms and an
            // error at 2000 ms give last() = 3000.
            SortedSet<Long> timestamps = new TreeSet<Long>();
            for (MeasuredItem bean : measuredValues) {
                final Date d = bean.getTimestamp();
                if (d != null) {
                    timestamps.add(d.getTime());
                }
            }

            for(IErrorDetail errorBean : errorDetails) {
                final Date d = errorBean.getTimestamp();
                if (d != null) {
                    timestamps.add(d.getTime());
                }
            }

            // If every entry lacked a timestamp the set is empty and the result falls through
            // unchanged.
            if(!timestamps.isEmpty()) {
                final Date d = new Date(timestamps.last());
                LOG.debug("{}#patchTimestamp: {} {}", TAG, timestamps, d);
                // A copy is built only when the time differs; otherwise the same instance is
                // returned, so callers can't count on getting a new object.
                if (!result.getTimestamp().equals(d)) {
                    final VehicleDiagnosisBuilder builder = VehicleDiagnosis.builderFrom(result);
                    builder.date = d;
                    return builder.build();
                }
            }
        }
        return result;
    }

}
