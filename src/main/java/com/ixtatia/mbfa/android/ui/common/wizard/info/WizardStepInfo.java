package com.ixtatia.mbfa.android.ui.common.wizard.info;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;

/**
 * The step info holds information that should be displayed in the UI, as well as encapsulates the action which is to be
 * executed for the step.
 */
public interface WizardStepInfo
{

    /**
     * Returns the id of the title string resource.
     *
     * @return id of the title string resource.
     */
    int getErrorTextResId();

    /**
     * Returns the id of the drawable resource
     *
     * @return id of the drawable resource
     */
    int getButtonTextResId();

    /**
     * Returns the {@link WizardAction} encapsulating the action of this step.
     *
     * @return a wizard action
     */
    WizardAction getButtonAction();

    /**
     * Returns the label which will be displayed in the UI.
     *
     * @return a label to be displayed.
     */
    String getLabel();
}
