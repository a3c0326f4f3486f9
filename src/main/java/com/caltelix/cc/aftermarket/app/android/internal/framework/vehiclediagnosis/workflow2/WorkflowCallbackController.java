package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.DelegatingDiagnosisCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.ConnectionProvider;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The workflow callback controller offers functionality to handle interrupted vehicle diagnosis callback cycles.
 */
public final class WorkflowCallbackController {

    static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    private static final Logger powerLogger = LoggerFactory.getLogger("carla-fw-power------");

    final DiagnosisWorkflowDataSourceCallback dataSourceCallback;

    /**
     * @param workflowRunner
     *            a workflow runner
     * @param dataSource
     *            a vehicle data source
     * @param delegatingCallback
     *            a delegating callback
     */
    public WorkflowCallbackController(final WorkflowRunner workflowRunner, final ConnectionProvider dataSource,
            final DelegatingDiagnosisCallback delegatingCallback) {

        // The data source callback is created once per controller and registered as a delegate, so
        // it receives the diagnosis callbacks.
        this.dataSourceCallback = new DiagnosisWorkflowDataSourceCallback(workflowRunner, dataSource);
        delegatingCallback.addDelegate(dataSourceCallback);
    }

    /**
     * Sets a pending workflow callback.
     *
     * @param workflowCallback
     *            a callback
     */
    public final void setPendingWorkflowCallback(final WorkflowErrorHandler workflowCallback) {
        logger.debug("WorkflowCallbackController#setPendingWorkflowCallback");
        DiagnosisWorkflowDataSourceCallback.log.info("DiagnosisWorkflowDataSourceCallback#setPendingDelegate");
        dataSourceCallback.pendingDelegate = workflowCallback;
    }

    /**
     * Notifies waiting callers that the read cycle was canceled.
     */
    public final void notifyCancelReadCycle() {
        logger.debug("WorkflowCallbackController#notifyCancelReadCycle");
        // Releases a caller blocked in cancelReadCycle().
        dataSourceCallback.notifyCancelReadCycle();
    }

    /**
     * Requests the read cycle to be canceled and lets the caller thread wait up to 30 seconds for the confirmation
     * that the read cycle was canceled.
     */
    public final void cancelReadCycle() {

        logger.debug("ENTER " + "WorkflowCallbackController#cancelReadCycle");
        DiagnosisWorkflowDataSourceCallback.log.debug("DiagnosisWorkflowDataSourceCallback#cancelReadCycle");
        // The stop flag is raised before waiting, so the read cycle can see it and confirm;
        // setting it after the wait would only ever hit the timeout.
        dataSourceCallback.stopped.set(true);
        try {
            DiagnosisWorkflowDataSourceCallback.log
                    .debug("ENTER " + "DiagnosisWorkflowDataSourceCallback#awaitNotifyCancelReadCycle");
            dataSourceCallback.readCycleLatch.await(30L, TimeUnit.SECONDS);
            DiagnosisWorkflowDataSourceCallback.log
                    .debug("LEAVE " + "DiagnosisWorkflowDataSourceCallback#awaitNotifyCancelReadCycle");
        } catch (InterruptedException e) {
            DiagnosisWorkflowDataSourceCallback.log.info(
                    "LEAVE " + "DiagnosisWorkflowDataSourceCallback#awaitNotifyCancelReadCycle" + " with error", e);
        }
        logger.debug("LEAVE " + "WorkflowCallbackController#cancelReadCycle");
    }
}
