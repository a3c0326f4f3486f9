/*
 * Async step variant that keeps a strong reference to its context and returns it from getContext
 * in place of the weak one. It also declares the step's position, the step count, and the next and
 * previous actions for subclasses to supply.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.validation.async;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;

public abstract class ContextWizardStep extends AsyncWizardStep
{

    public Context context;

    public boolean enabled;

    public ContextWizardStep(Context context)
    {
        super(context);
        this.context = context;
    }

    public abstract int getStepIndex();

    public abstract int getStepCount();

    public abstract WizardAction getNextAction();

    public abstract WizardAction getPreviousAction();

    @Override
    public final Context getContext()
    {
        return context;
    }
}
