/*
 * Wraps one DiagPreview as a WorkflowStep, reading each answer straight from its fields. The
 * preview is held by reference, so answers track that object. isFinished combines the
 * cycle-completed flag with the pending action token.
 */
package com.caltelix.cc.aftermarket.app.android.framework.whisper;

import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStep;

import org.apache.commons.lang3.StringUtils;

public final class WorkflowStepAdapter implements WorkflowStep {

    /**
     * Must be non-null: every method dereferences it without a check.
     */
    private Values$DiagPreview preview;

    public WorkflowStepAdapter(final Values$DiagPreview diagPreview) {
        this.preview = diagPreview;
    }

    @Override
    public final boolean isPending() {
        // Pending means an interval is present, whatever its value.
        return preview.hasInterval();
    }

    @Override
    public final long getInterval() {
        return preview.interval_;
    }

    @Override
    public final boolean isCycleCompleted() {
        // Raw field, read even when hasCycleCompleted is false, unlike isFinished.
        return preview.cycleCompleted_;
    }

    @Override
    public final String getPendingActionToken() {
        return preview.getPendingActionToken();
    }

    @Override
    public final String toString() {
        return "WorkflowStep(pendingActionToken=" + preview.getPendingActionToken() + ", cycleCompleted="
                + preview.cycleCompleted_ + ", interval=" + preview.interval_ + ")";
    }

    @Override
    public final boolean isRepeatable() {
        return preview.repeatable_;
    }

    @Override
    public final boolean isFinished() {
        // Cycle completion counts only when the field is present; otherwise it is null and cannot
        // finish the step.
        Boolean cycleCompleted = preview.hasCycleCompleted() ? Boolean.valueOf(preview.cycleCompleted_) : null;
        boolean pendingActionTokenIsEmpty = StringUtils.isEmpty(preview.getPendingActionToken());

        // Finished if completion is set true or the token is null or empty, e.g. an absent flag
        // with token "abc" gives false, while token "" gives true.
        return Boolean.TRUE.equals(cycleCompleted) || pendingActionTokenIsEmpty;
    }
}
