/*
 * Wraps evaluation in a cancel flag: while canceled, evaluate returns absent without calling the
 * subclass's doEvaluate, and clearing the flag lets it evaluate again.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;

/**
 * A condition that no longer triggers once it is canceled.
 */
public abstract class AbstractTriggeredProcessCondition implements TriggeredProcessCondition {

    /**
     * Volatile so that a cancel set on one thread is seen by a thread calling evaluate.
     */
    private volatile boolean canceled;

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    @Override
    public final void setCanceled(final boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public final Optional<Long> evaluate(final PropertyMap config) {
        return canceled ? Optionals.<Long>absent() : doEvaluate(config);
    }

    /**
     * Subclasses compute the interval here; evaluate calls it only when the flag reads false.
     */
    protected abstract Optional<Long> doEvaluate(PropertyMap config);
}
