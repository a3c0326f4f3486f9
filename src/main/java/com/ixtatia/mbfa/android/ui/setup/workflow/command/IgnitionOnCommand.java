/*
 * Wizard step that completes as soon as its not-ready path runs. It extends ContextWizardStep
 * rather than AsyncWizardStep and supplies its own navigation actions. The next action fires a
 * plain WizardEvent on the inherited eventManager, and no previous action is offered.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.WizardEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.ContextWizardStep;

/**
 * Wizard Command for switching the ignition on.
 */
public final class IgnitionOnCommand extends ContextWizardStep
{
    /**
     * Creates a new command.
     * @param context the Android {@link Context}.
     */
    public IgnitionOnCommand(Context context)
    {
        super(context);
    }

    @Override
    public int getStepIndex()
    {
        // The step-index slot carries the string resource id of the active text, not a position in
        // the wizard.
        return R.string.setupCmdIgnitionOnActiveText;
    }

    @Override
    public int getStepCount()
    {
        // Likewise, the step-count slot carries the button text resource id, not a number of
        // steps.
        return R.string.setupCmdIgnitionOnActiveButtonText;
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        postComplete();
    }

    @Override
    protected void onCancelled()
    {
        //not used.
    }

    @Override
    public String getMessage()
    {
        return "IgnitionOnCommand";
    }

    @Override
    public int getStepId()
    {
        return 0;
    }

    @Override
    public WizardAction getNextAction()
    {
        return new WizardAction()
        {
            @Override
            public void run()
            {
                // Fires a new WizardEvent with no payload each time the action runs.
                eventManager.fire(new WizardEvent());
            }
        };
    }

    @Override
    public WizardAction getPreviousAction()
    {
        // Returns null, so this step supplies no previous action.
        return null;
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }
}
