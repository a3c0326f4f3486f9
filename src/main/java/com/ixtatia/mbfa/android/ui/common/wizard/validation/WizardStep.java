package com.ixtatia.mbfa.android.ui.common.wizard.validation;

/**
 * A wizard step, corresponds to the logical steps in a wizard
 */
public interface WizardStep
{

    int getStepId();

    String getMessage();

    boolean isDone();

    boolean isActive();

    void execute2();

    void cancel2();

    /**
     * Clears the done state so the step runs again.
     */
    void revert();

    void start();

}
