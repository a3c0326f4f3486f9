package com.ixtatia.mbfa.android.ui.setup.workflow.command.base;

import android.content.Context;

import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.domain.diagnosis.workflow.ErrorWorkflowAction;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.DiagnosisWorkflowError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.InitiationFailedError;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

/**
 * Base of the wizard commands that move the diagnosis workflow on through the {@link WorkflowHandler}.
 */
public abstract class SetupWorkflowCommand extends AsyncWizardStep
{
    protected final WorkflowHandler actionHandler;

    public SetupWorkflowCommand(Context context, WorkflowHandler actionHandler)
    {
        super(context);
        this.actionHandler = actionHandler;
    }

    /**
     * Shows the error of a workflow step that failed (APP_WORKFLOW_EXCEPTION), retryable if the workflow repeats it.
     */
    protected final void postInfo(WorkflowStep step)
    {
        ErrorWorkflowAction error = (ErrorWorkflowAction) step;
        postInfo(new DiagnosisWorkflowError(getContext(), error.repeatable, error.errorCode));
    }

    /**
     * Shows the error for a workflow that did not reach the step this command waits for.
     */
    protected final void showFallbackStep()
    {
        postInfo(new InitiationFailedError(getContext()));
    }
}
