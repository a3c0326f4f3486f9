/*
 * Observable holder of one device's current DiagnosisResult. setDiagnosisData decides whether the
 * value changed, logs where the error details differ, runs the onDataChanged hook, stores the
 * value and then notifies observers with it. getResult runs the refresh hook before reading the
 * stored value. Subclasses extend the class through these two empty hooks.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisSession;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.internal.framework.observer.BooleanObservable;

import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleDiagnosisModel extends BooleanObservable implements DiagnosisSession {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * Volatile, so a result stored on one thread is visible to getResult on another. Within this
     * class it is assigned only in setDiagnosisData.
     */
    volatile DiagnosisResult diagnosisData;

    public VehicleDiagnosisModel(final String instanceName, final Executor thatExecutor) {
        super(instanceName, thatExecutor);
    }

    @Override
    public final DiagnosisResult getResult() {
        // refresh lets a subclass load or update diagnosisData before it is read; in this class it
        // does nothing.
        refresh();
        DiagnosisResult result = diagnosisData;
        return result;
    }

    protected void refresh() {

    }

    protected void onDataChanged(DiagnosisResult vehicleDiagnosisData) {

    }

    public final void setDiagnosisData(DiagnosisResult newDiagnosisData) {
        DiagnosisResult currentDiagnosisData = diagnosisData;
        // Two nulls count as unchanged, exactly one null counts as changed, and two results are
        // compared with equals. For example, stored A and new null gives changed=true, and stored
        // A with an equal new A' gives false.
        boolean changed = currentDiagnosisData == null && newDiagnosisData == null ? false
                : currentDiagnosisData != null && newDiagnosisData != null ? !currentDiagnosisData.equals(newDiagnosisData) : true;
        String effectiveVin = newDiagnosisData == null ? "null" : newDiagnosisData.getUser().getVin();
        logger.debug("{}#setVehicleDiagnosisData({}) effectiveVin={}, changed={}", name, newDiagnosisData, effectiveVin, changed);
        if (changed) {
            // The error-detail comparison below only writes debug logs and has no effect on the
            // outcome. Details are paired by list position, and the loop stops at the first
            // difference it logs.
            if (newDiagnosisData != null && diagnosisData != null) {
                List<IErrorDetail> oldErrorDetails = diagnosisData.getErrorDetails();
                List<IErrorDetail> newErrorDetails = newDiagnosisData.getErrorDetails();
                if (oldErrorDetails.size() != newErrorDetails.size()) {
                    logger.debug(name + "#checkErrorDetailChanges size: old=" + oldErrorDetails.size() + ", new=" + newErrorDetails.size());
                } else {
                    for (int i = 0; i < oldErrorDetails.size(); i++) {
                        IErrorDetail oldErrorDetail = oldErrorDetails.get(i);
                        IErrorDetail newErrorDetail = newErrorDetails.get(i);
                        if (!oldErrorDetail.getCode().equals(newErrorDetail.getCode())) {
                            logger.debug(name + "#checkErrorDetailChanges troubleCode: old=" + oldErrorDetail.getCode() + ", new=" + newErrorDetail.getCode());
                            break;
                        }
                        // The detail text is compared only when the old one is non-null, so a
                        // detail that appears where there was none is not logged.
                        if (oldErrorDetail.getDetail() != null) {
                            if (!oldErrorDetail.getDetail().equals(newErrorDetail.getDetail())) {
                                logger.debug(name + "#checkErrorDetailChanges requestedDeviceId: old=" + oldErrorDetail.getDetail() + ", new="
                                        + newErrorDetail.getDetail());
                                break;
                            }
                        }
                        if (!oldErrorDetail.getMessage().equals(newErrorDetail.getMessage())) {
                            logger.debug(name + "#checkErrorDetailChanges respondedDeviceId: old=" + oldErrorDetail.getMessage() + ", new=" + newErrorDetail
                                    .getMessage());
                            break;
                        }
                    }
                }
            }
            // The hook runs before the field is updated, so an override can still read the
            // previous result from diagnosisData.
            onDataChanged(newDiagnosisData);
            diagnosisData = newDiagnosisData;
            setChanged();
            // Observers receive the new result, which is null after a reset.
            notifyObservers(newDiagnosisData);
        }
    }

    @Override
    public final void resetBlockedObdAdapterId() {
        DiagnosisResult oldDiagnosisData = this.diagnosisData;
        setDiagnosisData(null);
        // When nothing was stored, setDiagnosisData sees no change and skips both the hook and the
        // observers. The hook is therefore invoked here so that every reset reaches onDataChanged,
        // but observers are still not notified in that case.
        if (oldDiagnosisData == null) {
            onDataChanged(null);
        }
    }
}
