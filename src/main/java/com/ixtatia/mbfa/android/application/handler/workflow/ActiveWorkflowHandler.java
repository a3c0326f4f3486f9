package com.ixtatia.mbfa.android.application.handler.workflow;

import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.SimpleWorkflowStep;

import java.util.concurrent.CountDownLatch;

/**
 * Executes the active Diagnosis workflow.
 */
public class ActiveWorkflowHandler implements WorkflowHandler
{
    /**
     * Step name returned when workflow is complete.
     */
    static final WorkflowStep completeAction = new SimpleWorkflowStep("APP_WORKFLOW_COMPLETE", false);

    /**
     * Step name returned when workflow is cancelled by application.
     */
    static final WorkflowStep cancelAction = new SimpleWorkflowStep("APP_WORKFLOW_CANCEL", false);

    private WorkflowThread thread;

    /**
     * Diagnosis Workflow Engine.
     */
    com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisService2 workflowEngine;

    WorkflowStep nextAction;

    boolean started;

    boolean cancelRequested;

    final EventCodeModel eventUpdateModel;

    final com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService appServices;

    /**
     * Constructor.
     * @param appServices
     *            local Application Services
     * @param eventUpdateModel
     *            local Event Model
     */
    @Inject
    public ActiveWorkflowHandler(final com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService appServices,
            final EventCodeModel eventUpdateModel)
    {
        // The engine is fetched once here and kept for the handler's lifetime.
        this.workflowEngine = appServices.getDiagnosisState();
        this.eventUpdateModel = eventUpdateModel;
        this.appServices = appServices;
    }

    /**
     * Execute Diagnosis workflow.
     * @return last executed {@link WorkflowStep}
     */
    @Override
    public final synchronized WorkflowStep runWorkflow()
    {
        // A new latch for each call; the worker counts it down when it reaches the next pending
        // step or error, or when the workflow ends.
        final CountDownLatch latch = new CountDownLatch(1);

        // started is set and cleared by the worker thread, so after a finished run the next call
        // starts a new thread.
        if (!this.started)
        {
            this.thread = new WorkflowThread(this, latch);
            this.thread.start();
        }
        else
        {
            // The new latch must be installed before the worker is released; otherwise the worker
            // would count down the old latch and this call would keep waiting.
            this.thread.doneLatch = latch;
            this.thread.latch.countDown();
        }

        try
        {
            // The handler's monitor is held while waiting, so only one runWorkflow call proceeds
            // at a time.
            latch.await();
        }
        catch (InterruptedException e)
        {
            // interrupted while waiting, return the current next action
        }

        // After an interrupt this can still be the step from the previous call.
        return this.nextAction;
    }

    /**
     * Cancel Diagnosis workflow.
     */
    @Override
    public final void cancelWorkflow()
    {
        new StringBuilder("ActiveWorkflowHandler: cancel# diagnosis thread was called for=")
                .append(this.thread);

        // This method does not take the monitor, so it can run while runWorkflow is blocked
        // waiting.
        if (this.thread != null)
        {
            final WorkflowThread thread = this.thread;

            new StringBuilder("ActiveWorkflowHandler: cancel# for isStarted=")
                    .append(thread.handler.started)
                    .append(", latch=").append(thread.latch);

            // It has an effect only once the worker has handed over a step and is waiting on its
            // latch.
            if (thread.handler.started && thread.latch != null)
            {
                // The flag is set before the worker is released, so the worker sees it when it
                // resumes.
                thread.handler.cancelRequested = true;
                thread.latch.countDown();
            }
        }
    }

    /**
     * Get information about next Action {@link WorkflowStep}.
     * @return the next action to be performed by application
     */
    @Override
    public final WorkflowStep getNextAction()
    {
        return this.nextAction;
    }
}
