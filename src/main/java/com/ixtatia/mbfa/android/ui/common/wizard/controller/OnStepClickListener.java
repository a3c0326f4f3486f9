package com.ixtatia.mbfa.android.ui.common.wizard.controller;

import android.view.View;

/**
 * Interface for step click listener
 */
public interface OnStepClickListener
{

    /**
     * which is the view of the step that was clicked.
     */
    void onStepClick(View which);
}
