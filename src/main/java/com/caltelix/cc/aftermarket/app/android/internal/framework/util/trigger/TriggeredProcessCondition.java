package com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;

/**
 * Decides whether and when a triggered process runs again.
 */
public interface TriggeredProcessCondition {

    boolean isCanceled();

    void setCanceled(boolean canceled);

    /**
     * @param config the configuration of the process
     * @return the interval until the next run, absent if the process is not to run again
     */
    Optional<Long> evaluate(PropertyMap config);

    /** @return the time of the last run in milliseconds */
    long getTriggerTime();

    void setTriggerTime(long timestamp);
}
