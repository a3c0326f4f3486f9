/*
 * Observable holder for an optional VIN that the backend reported as unknown. setUnknownVin stores
 * a new value and flags a change only when it differs from the current one. updateUnknownVin does
 * the same and then notifies observers, while the DiagnosisListener reset clears the value without
 * notifying. isUnknownVinError decides whether a backend exception belongs to this case.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.observer.AbstractObservable;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnknownVinProblemModel extends AbstractObservable implements DiagnosisListener {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * Backend error code that identifies an unknown VIN when it comes with HTTP 400 or 404.
     */
    public final static Integer unknownVinErrorCode = 1003;
    private final static Integer notFoundStatusCode = 404;
    private final static Integer badRequestStatusCode = 400;

    public Optional<String> unknownVin;

    public UnknownVinProblemModel(final Executor executor) {
        super("UnknownVinDiagnosisProblemModel", executor);
        unknownVin = AbsentOptional.absent();
    }

    public synchronized void setUnknownVin(Optional<String> thatdeviceId) {
        // Equal values leave the changed flag alone, so a repeated update with the same VIN does
        // not mark the model changed.
        if (!thatdeviceId.equals(unknownVin)) {
            logger.info("{}#setUnknownVin", "UnknownVinDiagnosisProblemModel");
            logger.debug("{}#isUnknownVin {} ", "UnknownVinDiagnosisProblemModel", unknownVin);
            unknownVin = thatdeviceId;
            setChanged();
        }
    }

    public synchronized void updateUnknownVin(final Optional<String> blockedObdAdapter) {
        setUnknownVin(blockedObdAdapter);
        notifyObservers();
    }

    @Override
    public void resetBlockedObdAdapterId() {
        setUnknownVin(AbsentOptional.absent());
    }

    /**
     * Integer.equals returns false for a null status or error code, so missing fields give false.
     * For example, status 404 with code 1003 gives true, and status 500 with code 1003 gives
     * false.
     */
    public static boolean isUnknownVinError(BackendCommException backendCommException) {
        boolean is404 = notFoundStatusCode.equals(backendCommException.httpStatusCode);
        boolean is400 = badRequestStatusCode.equals(backendCommException.httpStatusCode);
        boolean isErrorCode = unknownVinErrorCode.equals(backendCommException.errorCode);
        return (is404 || is400) && isErrorCode;
    }
}
