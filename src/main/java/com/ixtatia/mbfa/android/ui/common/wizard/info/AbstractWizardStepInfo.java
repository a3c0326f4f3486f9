/*
 * Base class for step infos that keeps the context. Its constructor has RoboGuice inject
 * eventManager, so the field is set once construction finishes.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.info;

import android.content.Context;

import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

public abstract class AbstractWizardStepInfo implements WizardStepInfo
{

    @Inject
    public EventManager eventManager;
    public final Context context;

    public AbstractWizardStepInfo(Context context)
    {
        this.context = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }
}
