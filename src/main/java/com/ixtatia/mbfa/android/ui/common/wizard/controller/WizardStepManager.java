/*
 * Keeps the step views in insertion order and, for each step, a growable list of WizardStep
 * validators. A step counts as complete when each of its validators reports isDone, and the whole
 * store counts as complete when every step does. Steps are HashMap keys, so lookups depend on the
 * step views' equals and hashCode.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.controller;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.WizardStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A default implementation of a wizard step store which holds the wizard's step views. Additionally
 * it also holds the {@link WizardStep}s of each step, which are used for step validation.
 */
public final class WizardStepManager implements WizardStepStore
{

    private List<WizardStepView> steps = new ArrayList<>();
    private Map<WizardStepView, List<WizardStep>> stepValidators = new HashMap<>();

    @Override
    public void addStep(WizardStepView step, WizardStep... validators)
    {
        // A repeated step is not added a second time; its new validators are appended to its
        // existing list instead.
        if (!steps.contains(step))
        {
            steps.add(step);
            // a modifiable list, so validators can be added to the step later on
            stepValidators.put(step, new ArrayList<>(Arrays.asList(validators)));
        }
        else
        {
            stepValidators.get(step).addAll(Arrays.asList(validators));
        }
    }

    @Override
    public List<WizardStep> getValidators(WizardStepView step)
    {
        // HashMap.get returns null for a step that was never added.
        return stepValidators.get(step);
    }

    @Override
    public boolean isStepComplete(WizardStepView step)
    {
        // The step must have been added, or the null list throws a NullPointerException; a step
        // with no validators counts as complete.
        for (WizardStep wvs : stepValidators.get(step))
        {
            if (!wvs.isDone())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean allComplete()
    {
        // Checks the validators of every step in map order; an empty store returns true.
        Iterator<Map.Entry<WizardStepView, List<WizardStep>>> iterator = stepValidators.entrySet().iterator();
        Map.Entry<WizardStepView, List<WizardStep>> entry;
        List<WizardStep> vList;
        while (iterator.hasNext())
        {
            entry = iterator.next();
            vList = entry.getValue();
            for (WizardStep wv : vList)
            {
                if (!wv.isDone())
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public WizardStepView getStep(int position)
    {
        return steps.get(position);
    }

    @Override
    public List<WizardStepView> getSteps()
    {
        // Returns the store's own list, so changes made by the caller alter step positions.
        return steps;
    }
}
