/*
 * Contract for a step controller that moves forward with confirm and back with previous. It
 * receives its step store and its listeners through setters, takes step info and messages to show,
 * and can reset.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.controller;

import com.ixtatia.mbfa.android.ui.common.wizard.info.WizardStepInfo;

/**
 * Wizard steps controller interface.
 */
public interface WizardController
{

    void confirm();

    void previous();

    void setSelectListener(OnStepSelectListener selectListener);

    void setClickListener(OnStepClickListener clickListener);

    void setStepChangedListener(OnStepChangedListener stepChangedListener);

    void setStepStore(WizardStepStore steps);

    void addStepInfo(WizardStepInfo stepInfo);

    void showMessage(String message);

    void reset();
}
