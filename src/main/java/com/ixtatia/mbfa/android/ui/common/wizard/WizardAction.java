package com.ixtatia.mbfa.android.ui.common.wizard;

/**
 * A wizard action, which is a piece of code to be executed with no return.
 */
public interface WizardAction
{

    /**
     * Any result must be handled inside the action, since run returns nothing.
     */
    void run();
}
