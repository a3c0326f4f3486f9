/*
 * Callback that receives the view of a step that was selected.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.controller;

import android.view.View;

/**
 * Step select listener
 */
public interface OnStepSelectListener
{

    void onStepSelect(View which);
}
