/*
 * Holds an optional blocked adapter id and notifies registered observers when it changes to a
 * different value. Callers pass a present or absent Optional to setBlockedObdAdapterId, or call
 * resetBlockedObdAdapterId to clear it. Both paths end in the same synchronized compare-and-notify
 * step, so setting an equal value again raises no notification.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import java.util.concurrent.Executor;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.internal.framework.observer.AbstractObservable;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlockedObdAdapterProblemModel extends AbstractObservable implements DiagnosisConfig, BlockedObdAdapterProblem {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");
    /**
     * Starts absent, so a reset right after construction finds no change and notifies nobody.
     */
    private Optional<String> blockedObdAdapterId = AbsentOptional.absent();

    public BlockedObdAdapterProblemModel(Executor executor) {
        super("BlockedObdAdapterProblemModel", executor);
    }

    @Override
    public final void setBlockedObdAdapterId(Optional<String> adapterId) {
        Validate.notNull(adapterId);
        synchronized (this) {
            // Optionals are compared with equals, so a new Optional holding the same id counts as
            // unchanged.
            if (!adapterId.equals(blockedObdAdapterId)) {
                logger.info("{}#setBlockedObdAdapterId", "BlockedObdAdapterProblemModel");
                // Logs the previous id, because the assignment below replaces it.
                logger.debug("{}#setBlockedObdAdapterId {} ", "BlockedObdAdapterProblemModel", blockedObdAdapterId);
                blockedObdAdapterId = adapterId;
                setChanged();
                notifyObservers();
            }
        }
    }

    @Override
    public final void resetBlockedObdAdapterId() {
        setBlockedObdAdapterId(AbsentOptional.<String>absent());
    }
}
