package com.ixtatia.mbfa.android.ui.common.wizard.event;

import com.ixtatia.mbfa.android.ui.common.wizard.info.WizardStepInfo;

/**
 * An event which is fired with a step's information
 */
final public class StepInfoEvent
{

    /**
     * Posted by BaseWizardStep.postInfo, which also marks the step incomplete.
     */
    public WizardStepInfo stepInfo;

    public StepInfoEvent(WizardStepInfo stepInfo)
    {
        this.stepInfo = stepInfo;
    }
}
