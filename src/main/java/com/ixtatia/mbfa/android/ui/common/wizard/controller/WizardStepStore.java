package com.ixtatia.mbfa.android.ui.common.wizard.controller;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.WizardStep;

import java.util.List;

/**
 * Wizard step store interface. A step store is a data model which contains wizard steps, i.e. set of actual wizard's
 * steps and a corresponding list of validators attached to each step.
 */
public interface WizardStepStore
{

    WizardStepView getStep(int position);

    List<WizardStepView> getSteps();

    /**
     * In WizardStepManager, re-adding a step view appends its validators rather than adding it
     * twice.
     */
    void addStep(WizardStepView step, WizardStep... validators);

    List<WizardStep> getValidators(WizardStepView stepView);

    boolean isStepComplete(WizardStepView wizardStep);

    /**
     * True only when every validator of every step reports done.
     */
    boolean allComplete();
}
