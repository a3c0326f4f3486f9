package com.ixtatia.mbfa.android.ui.common.wizard.validation.async;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.wizard.event.MessageEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.event.StepInfoEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.info.WizardStepInfo;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.WizardStep;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.event.EventManager;

/**
 * UI thread and event handling for base wizard step
 */
public abstract class BaseWizardStep implements WizardStep
{

    @Inject
    public EventManager eventManager;
    /**
     * if the step is done
     */
    public boolean complete;

    public BaseWizardStep(Context context)
    {
        // This line fills eventManager, which stays null before it, so nothing may post events
        // earlier.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public final boolean isDone()
    {
        return complete;
    }

    public final void postInfo(WizardStepInfo stepInfo)
    {
        // Posting step info always means the step is not done yet.
        complete = false;
        postEvent(new StepInfoEvent(stepInfo));
    }

    /**
     * Mark step as completed.
     */
    public final void postComplete()
    {
        // complete is set before the event is queued, so listeners on the main thread see the new
        // state.
        complete = true;
        postEvent(new MessageEvent());
    }

    /**
     * Complete step. Mark step as completed and post a message to be shown to user.
     *
     * @param message a message to show to user
     */
    public final void postMessage(String message)
    {
        complete = true;
        postEvent(new MessageEvent(message));
    }

    @Override
    public void execute2()
    {

    }

    /**
     * Marks the step as not done, so that it runs again.
     */
    @Override
    public final void revert()
    {
        complete = false;
    }

    private void postEvent(final Object event)
    {
        // Events are fired on the main thread so that listeners can touch views. Posts made from
        // background tasks are handed over to it here.
        UiThread.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                eventManager.fire(event);
            }
        });
    }
}
