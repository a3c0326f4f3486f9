/*
 * Receives read-cycle events from the diagnosis model and turns step checks, step errors and cycle
 * ends into calls on a step handler that forwards them to the current WorkflowErrorHandler
 * delegate. A cycle must open with notifyStartReadCycle, which swaps in any pending delegate,
 * clears the stop flag, arms a new latch and marks a read in progress; notifyEndReadCycle or
 * notifyCancelReadCycle releases that latch. While stopped is true, errors yield CONTINUE and step
 * checks yield false without reaching the delegate. Exceptions thrown by the step handler are
 * logged and not passed on to the caller.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.ConnectionProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.ConnectionStepHandler;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStepAdapter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStepHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener for workflow results.
 */
public final class DiagnosisWorkflowDataSourceCallback implements DiagnosisModelListener {

    // whether steps are handled via the connection provider instead of the adapter
    private static boolean legacyMode = false;

    static final Logger log = LoggerFactory.getLogger("carla-fw-workflow---");
    private final WorkflowRunner workflowListener;

    /**
     * Callback delegate.
     */
    WorkflowErrorHandler delegate;
    /**
     * A handler stored here replaces delegate only at the next notifyStartReadCycle, so a swap
     * never takes effect in the middle of a cycle.
     */
    WorkflowErrorHandler pendingDelegate;
    private final WorkflowStepHandler cycleHandler;
    /**
     * Cleared at each cycle start; once true, errors return CONTINUE and step checks return false
     * without consulting the handler, and the end-of-cycle step is skipped.
     */
    final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Replaced with a fresh one-count latch at every cycle start, so a waiter must take the
     * current instance; either the end or the cancel notification releases it.
     */
    CountDownLatch readCycleLatch = new CountDownLatch(1);
    /**
     * True from cycle start until notifyEndReadCycle; a cancelled cycle does not clear it.
     */
    final AtomicBoolean readInProgress = new AtomicBoolean();
    /**
     * Constructor requiring the workflow listener.
     * @param workflowListener listener
     */
    public DiagnosisWorkflowDataSourceCallback(final WorkflowRunner workflowListener,
                                               final ConnectionProvider connectionProvider) {
        this.workflowListener = Validate.notNull(workflowListener);
        delegate = WorkflowErrorHandler.DEFAULT_HANDLER;
        // The step handler is fixed at construction; with legacyMode false the adapter is chosen
        // and connectionProvider is not used here.
        this.cycleHandler = legacyMode ? new ConnectionStepHandler(connectionProvider)
                : new WorkflowStepAdapter();
        readInProgress.set(false);
    }

    @Override
    public void notifyStartReadCycle() {
        log.info("DiagnosisWorkflowDataSourceCallback#notifyStartReadCycle");
        // Promote the pending delegate before the cycle runs; with none pending, the previous
        // delegate stays in place.
        if (pendingDelegate != null) {
            log.info("DiagnosisWorkflowDataSourceCallback#notifyStartReadCycle"
                    + " using pending delegate");

            delegate = pendingDelegate;
            pendingDelegate = null;
        }
        stopped.set(false);
        readCycleLatch = new CountDownLatch(1);
        readInProgress.set(true);
    }

    @Override
    public void notifyPartialReadResult(final DiagnosisData data, final String filePath) {
        // nothing to do
    }

    @Override
    public WorkflowControl notifyError(final String message, final Throwable throwable,
                                       final String code, final WorkflowStep step) {

        log.debug("ENTER DiagnosisWorkflowDataSourceCallback#notifyError: " + step);
        WorkflowControl result;
        if (!stopped.get()) {
            // Example: code "CC001235" is rewritten to the string form of BUS_ERROR_35's error
            // code; any other code, null included, passes through unchanged.
            final String errorCode = "CC001235".equals(code) ? "" + ConnectionProblem.BUS_ERROR_35.errorCode : code;
            final WorkflowException e = new WorkflowException(message, throwable, errorCode);
            try {
                log.info("DiagnosisWorkflowDataSourceCallback#notifyError: Notify error for "
                        + step.getName() + ", errorCode " + errorCode);
                result = cycleHandler.handleError(delegate, e, step);
                log.debug("LEAVE DiagnosisWorkflowDataSourceCallback#notifyError: "
                        + step.getName() + " return " + result);
            } catch (final Throwable exception) {
                log.error("ABORT DiagnosisWorkflowDataSourceCallback#notifyError: " + step.getName(), exception);
                // A handler failure is logged and answered with CONTINUE, so the cycle carries on
                // past that step.
                result = WorkflowControl.CONTINUE;
            }
        } else {
            result = WorkflowControl.CONTINUE;
        }

        return result;
    }

    @Override
    public boolean notifyAfterRunCycleStep(final WorkflowStep step) {
        log.debug("ENTER DiagnosisWorkflowDataSourceCallback#beforeRunCycleStep: " + step.getName());
        if (!stopped.get()) {
            try {

                // Returns the handler's answer directly; if checkStep throws, control falls
                // through and the result becomes the negation of stopped, normally true.
                final boolean ready = cycleHandler.checkStep(delegate, step);
                log.debug("LEAVE DiagnosisWorkflowDataSourceCallback#beforeRunCycleStep: "
                        + step.getName() + " return " + ready);
                return ready;
            } catch (final Throwable exception) {
                log.error("DiagnosisWorkflowDataSourceCallback#beforeRunCycleStep: "
                        + "caught throwable in callback.", exception);
            }
        }
        log.debug("LEAVE DiagnosisWorkflowDataSourceCallback#beforeRunCycleStep: "
                + step.getName());
        // Reached when stopped or after a handler failure: false when stopped, true otherwise.
        final boolean result = !stopped.get();
        log.debug("DiagnosisWorkflowDataSourceCallback#getWorkflowControl return " + result);
        return result;
    }

    @Override
    public void notifyEndReadCycle() {
        log.debug("ENTER " + "DiagnosisWorkflowDataSourceCallback#notifyEndReadCycle");
        // The latch is released before runStep, so a waiter can resume while the end-of-cycle
        // handling is still running.
        readCycleLatch.countDown();
        if (!stopped.get()) {
            try {

                cycleHandler.runStep(delegate);
            } catch (final Throwable exception) {
                log.error("DiagnosisWorkflowDataSourceCallback#notifyEndReadCycle"
                        + ": caught throwable in callback.", exception);
            }
        }
        // Cleared even when the step was skipped or threw.
        readInProgress.set(false);
        log.debug("LEAVE " + "DiagnosisWorkflowDataSourceCallback#notifyEndReadCycle");
    }

    @Override
    public void notifyCancelReadCycle() {
        log.debug("DiagnosisWorkflowDataSourceCallback#notifyCancelReadCycle");
        // Only releases waiters; stopped and readInProgress keep their values.
        readCycleLatch.countDown();
    }

    @Override
    public void notifyDataSourceProblem() {
        // nothing to do
    }
}
