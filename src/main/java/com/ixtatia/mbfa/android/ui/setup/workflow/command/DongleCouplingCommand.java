/*
 * Wizard step that asks the diagnosis service for the id of the coupled OBD connection, stores it
 * in the shared SetupVO and posts a localized message containing that id. When the lookup throws
 * ObdConnectionException, the ConnectionProblem carried by the exception selects which setup error
 * is posted as info instead. VehicleConfigDownloadCommand later passes the stored obdAdapterId to
 * setUpAdapter, so this step must succeed before that one runs.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.DongleNotConnectibleError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ObdAdapterInvalidError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ObdAdapterUnplugError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.SmkNotAvailableError;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;

/**
 * Wizard Command for executing the coupling step that will pair the DiagnosisTool with the Dongle.
 */
public final class DongleCouplingCommand extends AsyncWizardStep
{
    @Inject
    private DiagnosisService adapterService;
    private final SetupVO setupState;

    public DongleCouplingCommand(Context context, SetupVO setupState)
    {
        super(context);
        this.setupState = setupState;
    }

    @Override
    protected boolean isReady()
    {
        return true;
    }

    @Override
    protected void onNotReady()
    {
        try
        {
            // Assigned before the message is built; if getObdConnectionId throws, obdAdapterId
            // keeps its previous value and no success message is posted.
            setupState.obdAdapterId = adapterService.getObdConnectionId();
            new StringBuilder("Wizard: Coupled device found with id=").append(setupState.obdAdapterId);
            postMessage(getContext().getResources().getString(R.string.setupCmdCouplingDoneText, setupState.obdAdapterId));
        }
        catch (ObdConnectionException e)
        {
            // SMK_NOT_AVAILABLE, BUS_ERROR_35 and WRONG_PARTMU_VERSION each get their own error;
            // every other problem value falls to the generic not-connectible error.
            ConnectionProblem problem = e.connectionProblem;
            new StringBuilder("Wizard: exception while searching coupled adapters. problem=").append(problem);
            switch (problem)
            {
            case SMK_NOT_AVAILABLE:
                postInfo(new SmkNotAvailableError(getContext()));
                break;
            case BUS_ERROR_35:
                // The problem's errorCode is converted with String.valueOf before being handed to
                // the unplug error for display.
                postInfo(new ObdAdapterUnplugError(getContext(), String.valueOf(problem.errorCode)));
                break;
            case WRONG_PARTMU_VERSION:
                postInfo(new ObdAdapterInvalidError(getContext()));
                break;
            default:
                postInfo(new DongleNotConnectibleError(getContext()));
            }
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
        // Returns a string resource id for the in-progress text rather than a numeric step
        // position.
        return R.string.setupCmdObdConnectContentInProgress;
    }

    @Override
    public String getMessage()
    {
        return "DongleCouplingCommand";
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }
}
