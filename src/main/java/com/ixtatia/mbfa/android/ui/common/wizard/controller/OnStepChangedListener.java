package com.ixtatia.mbfa.android.ui.common.wizard.controller;

/**
 * A listener interface on step change
 */
public interface OnStepChangedListener
{

    /**
     * Carries no step data, so the new step must be read from elsewhere.
     */
    void onStepChanged();
}
