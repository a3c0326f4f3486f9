/*
 * Keeps the current live diagnosis result in one JSON file in a cache directory, read and written
 * through the given Encryptor, so the data survives a restart. refresh loads the file lazily, at
 * most once per instance, and deletes it when it yields nothing. onDataChanged rewrites or deletes
 * the file when new data arrives. Both methods are synchronized and share the loaded flag, so data
 * set before the first refresh is not overwritten by the older file contents.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import java.io.File;
import java.util.concurrent.Executor;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Encryptor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LiveVehicleDiagnosisModel extends VehicleDiagnosisModel {

    private static final Logger LOGGER = LoggerFactory.getLogger("carla-fw-workflow---");

    /**
     * Shared by all instances and appended to each observable name, giving names such as
     * LiveVehicleDiagnosisModel0 and LiveVehicleDiagnosisModel1.
     */
    private static int instanceCount = 0;

    private final File cacheDir;
    private final Encryptor persistence;
    private boolean loaded = false;

    public LiveVehicleDiagnosisModel(File cacheDir, Executor executor, Encryptor persistence) {
        super("LiveVehicleDiagnosisModel" + instanceCount++, executor);
        this.cacheDir = cacheDir;
        this.persistence = persistence;
        // Creates the directory up front; getCacheFile repeats the check in case the directory is
        // removed later.
        this.cacheDir.mkdirs();
    }

    @Override
    protected final synchronized void refresh() {
        if (!loaded) {
            File chacheFile = getCacheFile();
            // Set before the file is read, so a missing or empty file is not tried again on later
            // refreshes.
            loaded = true;
            if (!chacheFile.exists()) {
                LOGGER.info("LiveVehicleDiagnosisModel#loadHook: chacheFile " + chacheFile.getAbsolutePath() + " not exists");
            } else {
                Optional<DeviceDiagnosisResult> deviceDiagnosisResult = VehicleDiagnosisPersistence.load(chacheFile, persistence);
                if (!deviceDiagnosisResult.isPresent()) {
                    LOGGER.warn("LiveVehicleDiagnosisModel#loadHook: chacheFile " + chacheFile.getAbsolutePath() + " is empty");
                    // A file that loads as absent is deleted, so later instances do not try it
                    // again.
                    FileUtils.deleteFile(chacheFile);
                } else {
                    LOGGER.info("LiveVehicleDiagnosisModel#loadHook: chacheFile " + chacheFile.getAbsolutePath() + " loaded");
                    // Fills the diagnosisData field inherited from the superclass with the stored
                    // result.
                    diagnosisData = deviceDiagnosisResult.get().diagnosisData;
                }
            }
        }
    }

    @Override
    protected final synchronized void onDataChanged(DiagnosisResult newDiagnosisData) {
        // Marks the data as loaded, so a later refresh cannot replace this newer data with the
        // older file contents.
        loaded = true;
        File chacheFile = getCacheFile();
        String absolutePath = chacheFile.getAbsolutePath();
        if (newDiagnosisData == null) {
            // Null data clears the cache, which makes the next start begin without stored data.
            if (chacheFile.exists()) {
                LOGGER.info("LiveVehicleDiagnosisModel#storeHook: data is null, remove live data cache file" + absolutePath);
                FileUtils.deleteFile(chacheFile);
            } else {
                LOGGER.info("LiveVehicleDiagnosisModel#storeHook: data is null, cache file " + absolutePath + "not exists");
            }
        } else if (StringUtils.isBlank(newDiagnosisData.getUser().getVin())) {
            // Data without a VIN is not stored, and any existing file keeps its older contents.
            LOGGER.info("LiveVehicleDiagnosisModel#storeHook: effectiveVin is Blank");
        } else if (StringUtils.isBlank(newDiagnosisData.getUser().getObdAdapterId())) {
            // Likewise, data without an adapter id is skipped and the older file is left in place.
            LOGGER.info("LiveVehicleDiagnosisModel#storeHook: obdAdapterId is Blank");
        } else {
            // Wraps the data with two absent optionals; the raw casts let the generic absent value
            // match the constructor's parameter types.
            DeviceDiagnosisResult deviceDiagnosisResult = new DeviceDiagnosisResult((Optional) AbsentOptional.absent(),
                    (Optional) AbsentOptional.absent(), newDiagnosisData);
            VehicleDiagnosisPersistence.store(deviceDiagnosisResult, chacheFile, persistence);
            LOGGER.info("LiveVehicleDiagnosisModel#storeHook: chacheFile " + absolutePath + " stored");
        }
    }

    private File getCacheFile() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The file name is fixed, so instances that share a cache directory read and write the
        // same file.
        return new File(cacheDir, "livevehiclediagnosisdata.json");
    }
}
