/*
 * Fills in the doWork and calculateDelay hooks of ReschedulingWakefulService. doWork runs the
 * subclass's TriggerProvider with the service configuration and then stamps the condition with the
 * current time. calculateDelay turns the interval evaluated by the condition into the time that
 * remains until the next trigger. Both methods read the subclass hooks through wrappers that turn
 * an IllegalStateException into null. Each null case, and in doWork a canceled condition, yields
 * an absent Optional. The TriggeredProcessCondition from getCondition carries the trigger
 * timestamp between these calls.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.content.BroadcastReceiver;

import java.io.File;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.TriggerProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.TriggeredProcessCondition;

/**
 * This service starts the configured process.
 */
public abstract class FrameworkService extends ReschedulingWakefulService {

    /**
     * Creates a new instance of a receiver service.
     * @param name is the simple name of your receiver service
     * @param receiver  the broadcast receiver class
     */
    public FrameworkService(String name, Class<? extends BroadcastReceiver> receiver) {
        super(name, receiver);
    }


    @Override
    protected final Optional<Long> doWork() {
        // Counts the entries under /proc/self/fd as a measure of open descriptors for the log.
        log.info("FrameworkService#doWork: Open file handles: {}", openFileHandles());
        Framework.logMemoryInfo();
        Optional<Long> trackingInterval;

        // Read through the wrapper, so an IllegalStateException from getCondition is logged and
        // treated like a null condition instead of escaping doWork.
        TriggeredProcessCondition condition = getInternalCondition();
        if (condition == null) {
            log.warn("FrameworkService#doWork: condition is null");
            trackingInterval = AbsentOptional.absent();
        } else if (condition.isCanceled()) {
            log.info("FrameworkService#doWork: condition is canceled");
            trackingInterval = AbsentOptional.absent();
        } else {
            TriggerProvider process = getInternalProcess();
            if (process == null) {
                log.error("FrameworkService#runProcess: process is null");
                trackingInterval = AbsentOptional.absent();
            } else {
                String processName = process.getClass().getSimpleName();
                long start = System.currentTimeMillis();
                log.info("ENTER FrameworkService#runProcess: " + processName);
                // The process's own result is what doWork returns; absent results above come only
                // from a missing or canceled condition or a missing process.
                trackingInterval = process.triggerOn(getConfiguration());
                long end = System.currentTimeMillis();

                // The condition is fetched again rather than reused, so the timestamp lands on
                // whatever getCondition returns after the run.
                condition = getInternalCondition();
                if (condition != null) {
                    // Wall-clock time is stored here, whereas calculateDelay stores the timestamp
                    // it is given.
                    long triggerTime = System.currentTimeMillis();
                    log.debug("FrameworkService#runProcess: setLastInvocationTimestampMs: " + triggerTime);
                    condition.setTriggerTime(triggerTime);
                }

                // The measured time covers only the triggerOn call.
                log.info("LEAVE FrameworkService#runProcess: {} (took={} ms", processName, end - start);
            }
        }

        return trackingInterval;
    }


    /**
     * @return the number of entries in /proc/self/fd minus one, or 0 if it cannot be listed.
     */
    private static int openFileHandles() {
        int openFileHandles;
        File fd = new File("/proc/self/fd");
        File[] fds = fd.listFiles();
        if (fds == null) {
            openFileHandles = 0;
        } else {
            // Subtracts one from the listed count; when listFiles returns null because the
            // directory cannot be read, the result is 0.
            openFileHandles = fds.length - 1;
        }
        return openFileHandles;
    }


    private TriggeredProcessCondition getInternalCondition() {
        TriggeredProcessCondition condition;

        try {
            condition = getCondition();
        } catch (IllegalStateException e) {
            log.error("FrameworkService#getInternalProcessCondition:", e);
            condition = null;
        }

        return condition;
    }

    /**
     * Calculates the next effective trigger interval used for alarm mechanism.
     *
     * @param elapsedRealTimeMillisBeforeTrigger timestamp in milliseconds which is stored as last invocation time.
     * @return the next effective trigger interval
     */
    @Override
    protected final Optional<Long> calculateDelay(long elapsedRealTimeMillisBeforeTrigger) {
        Optional<Long> effectiveTriggerInterval;
        TriggeredProcessCondition condition = getInternalCondition();
        if (condition == null) {
            log.warn("FrameworkService#calculateEffectiveTriggerInterval: condition is null");
            effectiveTriggerInterval = AbsentOptional.absent();
        } else {
            log.debug("FrameworkService#calculateEffectiveTriggerInterval: setLastInvocationTimestampMs: "
                    + elapsedRealTimeMillisBeforeTrigger);
            // Stores the given timestamp before evaluating; if getTriggerTime below still returns
            // it, the elapsed part is 0 and the full interval is the result.
            condition.setTriggerTime(elapsedRealTimeMillisBeforeTrigger);
            // Without a condition map in the configuration there is nothing to evaluate, so no
            // delay is produced.
            if (Optional.fromNullable(getConfiguration().condition).isAbsent()) {
                effectiveTriggerInterval = AbsentOptional.absent();
            } else {
                Optional<Long> triggerInterval = condition.evaluate(Optional.fromNullable(getConfiguration().condition).get());
                if (triggerInterval.isAbsent()) {
                    effectiveTriggerInterval = AbsentOptional.absent();
                } else {
                    long lastInvocationTimestampMs = condition.getTriggerTime();
                    // A later timestamp would make the elapsed time negative and the result larger
                    // than the interval, so the raw interval is returned instead.
                    if (lastInvocationTimestampMs > elapsedRealTimeMillisBeforeTrigger) {
                        log.error("FrameworkService#calculateEffectiveTriggerInterval: Last invocation is in the future returning trigger interval"
                                + triggerInterval);
                        effectiveTriggerInterval = triggerInterval;
                    } else {
                        // Example: interval 60000, reference 100000 and last invocation 85000 give
                        // 60000 - 15000 = 45000. An elapsed time of 70000 would give -10000, which
                        // is clamped to a delay of 0.
                        long effectiveInterval = Math.max(0L, triggerInterval.get()
                                - (elapsedRealTimeMillisBeforeTrigger - lastInvocationTimestampMs));

                        log.debug("FrameworkService#calculateEffectiveTriggerInterval: doWorkEndTimeMillis={} lastInvocation={} triggerInterval={}",
                                new Object[]{elapsedRealTimeMillisBeforeTrigger, lastInvocationTimestampMs, triggerInterval});
                        log.info("FrameworkService#calculateEffectiveTriggerInterval: result={} triggerInterval={}",
                                new Object[]{effectiveInterval, triggerInterval});
                        effectiveTriggerInterval = Optional.<Long>of(effectiveInterval);
                    }
                }
            }

        }
        return effectiveTriggerInterval;
    }


    /**
     * @return the process which should be executed by this service.
     */
    private TriggerProvider getInternalProcess() {
        TriggerProvider process;

        try {
            // Only IllegalStateException is caught here; any other runtime exception from the
            // subclass propagates out of doWork.
            process = doWorkAndCatchExceptions();
        } catch (IllegalStateException e) {
            log.error("FrameworkService#internalGetProcess:", e);
            process = null;
        }

        return process;
    }

    /**
     * Returns the process which should be executed by this service.
     * @return the process to execute
     */
    protected abstract TriggerProvider doWorkAndCatchExceptions();

    /**
     * Returns the condition.
     * @return The condition used to determine whether another trigger shall be scheduled or not
     */
    protected abstract TriggeredProcessCondition getCondition();
}
