/*
 * Wizard step that drives the adapter workflow through its ignition-off phase, using the
 * WorkflowHandler inherited from SetupWorkflowCommand. It first requires the pending action to be
 * IGNITION_OFF_UI_ACTION, then repeatedly calls runWorkflow and reacts to each returned step name
 * until the workflow completes, fails, is cancelled or raises an exception. Unlike the other
 * commands here, it reports an active body.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.base.SetupWorkflowCommand;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

/**
 * Wizard Command for switching the ignition off. This will end the setup process.
 */
public final class IgnitionOffCommand extends SetupWorkflowCommand
{
    public IgnitionOffCommand(Context context, WorkflowHandler actionHandler)
    {
        super(context, actionHandler);
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        WorkflowStep step = actionHandler.getNextAction();
        // If there is no pending action, or it is not the ignition-off one, the workflow is not
        // where this step expects it to be, so the fallback step is shown instead.
        if (step == null || !"IGNITION_OFF_UI_ACTION".equals(step.getName()))
        {
            showFallbackStep();
            return;
        }

        // The loop ends on a terminal step name or when runWorkflow returns null. For example,
        // IGNITION_OFF_UI_ACTION followed by APP_WORKFLOW_COMPLETE posts completion on the second
        // pass.
        while (step != null)
        {
            new StringBuilder("Wizard: nextAction is=").append(step.getName());
            switch (step.getName())
            {
            case "IGNITION_OFF_UI_ACTION":
                // stay in this step until the workflow moves to the next step
                break;
            case "INITIATION_FAILED_UI_ACTION":
                showFallbackStep();
                return;
            case "APP_WORKFLOW_COMPLETE":
                postComplete();
                return;
            // A cancelled workflow returns without posting completion, info or fallback.
            case "APP_WORKFLOW_CANCEL":
                return;
            case "APP_WORKFLOW_EXCEPTION":
                postInfo(step);
                return;
            default:
                break;
            }

            step = actionHandler.runWorkflow();
        }

        // Reached only when runWorkflow returns null before any terminal step name appears.
        showFallbackStep();
    }

    @Override
    protected void onCancelled()
    {
        //not used.
    }

    @Override
    public int getStepId()
    {
        return R.string.setupStepIgnitionOffProgressText;
    }

    @Override
    public String getMessage()
    {
        return "IgnitionOffCommand";
    }

    @Override
    public boolean isActive()
    {
        //this step has an active body.
        return true;
    }
}
