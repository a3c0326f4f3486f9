package com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;

/**
 * A process that a framework service runs each time it is triggered.
 */
public interface TriggerProvider {

    /**
     * Runs the process once.
     *
     * @param context the configuration of the service
     * @return the delay the process asks for until its next run, if any
     */
    Optional<Long> triggerOn(ConditionHolder context);
}
