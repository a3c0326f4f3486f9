/*
 * Logs one status line for the diagnosis workflow to the power logger. It walks from the
 * framework's initialization check through the facade provider, the vehicle diagnosis facade and
 * the workflow it creates to that workflow's scheduler. Any missing link ends the walk with a line
 * naming it. Only a scheduler that reports an active workflow leads to a line saying whether the
 * scheduled diagnosis is alive.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.VehicleDiagnosisFacade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorkflowStatusLogger {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    /**
     * Each call reads the framework state anew and ends in exactly one info line, whichever branch
     * it takes.
     */
    public static void logStatus() {
        if (!Framework.isInitialized2()) {
            logger.info("WorkflowStatusLogger#log: " + "not initialized");
        } else {
            com.caltelix.cc.aftermarket.app.android.framework.FacadeProvider facadeProvider = Framework.getFacadeProvider2();
            // isInstance also returns false for null, so a null provider takes this branch too.
            if (!FacadeProvider.class.isInstance(facadeProvider)) {
                logger.info("WorkflowStatusLogger#log: " + "facadeProvider not instance of FacadeProvider");
            } else {
                VehicleDiagnosisFacade vehicleDiagnosisFacade = ((FacadeProvider) facadeProvider)
                        .diagnosisFacade;
                if (vehicleDiagnosisFacade == null) {
                    logger.info("WorkflowStatusLogger#log: " + "vehicleDiagnosisFacade is null");
                } else {
                    DiagnosisWorkflow workflow = vehicleDiagnosisFacade.createWorkflow();
                    if (workflow == null) {
                        logger.info("WorkflowStatusLogger#log: " + "workflow is null");
                    } else {
                        WorkflowScheduler scheduler = workflow.scheduler;
                        if (!scheduler.isWorkflowActive()) {
                            logger.info("WorkflowStatusLogger#log: " + "not scheduled");
                        } else {
                            logger.info("WorkflowStatusLogger#log: scheduledDiagnosisAlive=" + scheduler.isScheduledDiagnosisAlive());
                        }
                    }
                }
            }
        }
    }
}
