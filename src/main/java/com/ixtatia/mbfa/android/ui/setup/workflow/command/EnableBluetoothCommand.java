/*
 * Wizard step that checks whether the Bluetooth adapter obtained from the diagnosis service exists
 * and is enabled, completing the step if so and otherwise posting a BluetoothOffError. It does not
 * switch Bluetooth on itself, and any exception during the check is reported exactly as if
 * Bluetooth were off.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.BluetoothOffError;
import com.google.inject.Inject;

/**
 * Wizard Command for enabling the Bluetooth on DiagnosisTool (to pair it with the dongle later).
 */
public final class EnableBluetoothCommand extends AsyncWizardStep
{
    @Inject
    private DiagnosisService adapterService;

    public EnableBluetoothCommand(Context context)
    {
        super(context);
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        try
        {
            BluetoothAdapter adapter = adapterService.getBluetoothAdapter();
            // A null adapter is treated as off, and the null check must stay first because it
            // guards the isEnabled call.
            if (adapter != null && adapter.isEnabled())
            {
                postComplete();
            }
            else
            {
                postInfo(new BluetoothOffError(getContext()));
            }
        }
        catch (Exception ex)
        {
            postInfo(new BluetoothOffError(getContext()));
        }
    }

    @Override
    protected void onCancelled()
    {
        //not used.
    }

    @Override
    public int getStepId()
    {
        return 0;
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }

    @Override
    public String getMessage()
    {
        return "EnableBluetoothCommand";
    }
}
