/*
 * Wizard step whose not-ready path stops cyclic diagnosis through the injected
 * CyclicWorkflowHandler and then reports the step complete, while its background hook starts
 * cyclic diagnosis instead; it reports no active body, step id 0 and a fixed message name.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.application.handler.workflow.CyclicWorkflowHandler;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.google.inject.Inject;

public final class DisableCyclicDiagnosisCommand extends AsyncWizardStep
{
    @Inject
    private CyclicWorkflowHandler cyclicHandler;

    public DisableCyclicDiagnosisCommand(Context context)
    {
        super(context);
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onBackground()
    {
        cyclicHandler.startCyclicDiagnosis();
    }

    @Override
    protected void onNotReady()
    {
        // Stop is called before postComplete, so the completion signal goes out only after
        // stopCyclicDiagnosis has returned.
        cyclicHandler.stopCyclicDiagnosis();
        postComplete();
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }

    @Override
    protected void onCancelled()
    {
        execute2();
    }

    @Override
    public int getStepId()
    {
        return 0;
    }

    @Override
    public String getMessage()
    {
        return "DisableCyclicDiagnosisCommand";
    }
}
