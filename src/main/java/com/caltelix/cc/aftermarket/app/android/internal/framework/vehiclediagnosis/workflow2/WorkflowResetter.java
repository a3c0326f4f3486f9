package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets workflow. This means that the last workflow run will be stopped ({@link WorkflowState#isRun()}) or the
 * next scheduled workflow will be canceled.
 */
public final class WorkflowResetter {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    private final Context context;

    private final WorkflowStateController stateController;

    private final DiagnosisStopper stopper;

    private final WorkflowCallbackController callbackController;

    /**
     * @param context
     *            a context
     * @param stateController
     *            a state controller
     * @param stopper
     *            a diagnosis stopper
     * @param callbackController
     *            a workflow callback controller
     */
    public WorkflowResetter(final Context context, final WorkflowStateController stateController,
            final DiagnosisStopper stopper, final WorkflowCallbackController callbackController) {

        this.context = context;
        this.stateController = stateController;
        this.stopper = stopper;
        this.callbackController = callbackController;
    }

    /**
     * Runs workflow reset depending on the previous workflow state.
     * <p>
     * Always stops the foreground service and the diagnosis.
     * 
     * @param reason
     *            the reason for the reset
     */
    public final void reset(final String reason) {

        logger.info("ENTER WorkflowResetter#" + reason);
        try {
            WorkflowState resetMode = stateController.setState(WorkflowState.RESET);
            if (resetMode.isRun()) {

                logger.info("ENTER WorkflowResetter#resetRunningWorkflow");
                try {
                    callbackController.cancelReadCycle();
                } finally {
                    logger.info("LEAVE WorkflowResetter#resetRunningWorkflow");
                }
            } else if (resetMode.isSchedule()) {

                logger.info("ENTER WorkflowResetter#resetScheduledWorkflow");
                try {
                    // The callback is cleared before the alarm is cancelled, so nothing reports to
                    // the app while the schedule is being torn down.
                    callbackController.setPendingWorkflowCallback(null);
                    DiagnosisService.cancelAlarm(context);
                    callbackController.cancelReadCycle();
                } finally {
                    logger.info("LEAVE WorkflowResetter#resetScheduledWorkflow");
                }
            }
        } finally {
            ServiceUtil.stopService(context, ForegroundService.class);
            stopper.stop();
            // Falls back to IDLE only if nobody changed the state since RESET was set.
            if (stateController.isReset()) {
                // no matter what was scheduled, set the workflow back to idle
                stateController.setState(WorkflowState.IDLE);
            }
        }
        logger.info("LEAVE WorkflowResetter#" + reason);
    }
}
