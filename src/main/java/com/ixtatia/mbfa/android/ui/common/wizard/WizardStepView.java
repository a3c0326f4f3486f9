/*
 * Marker type for step views, carrying the five display states a step can take.
 */
package com.ixtatia.mbfa.android.ui.common.wizard;

public interface WizardStepView
{

    enum WizardViewState
    {
        INACTIVE, ACTIVE, PROGRESS, ERROR, DONE;
    }
}
