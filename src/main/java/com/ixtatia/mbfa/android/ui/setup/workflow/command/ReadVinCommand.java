package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.base.SetupWorkflowCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.VehicleNotSupportedError;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

/**
 * Executes all steps to read the VIN from the car. If successful, the last
 * step that will run after this is CONFIG_DOWNLOAD_UI_ACTION.
 */
public final class ReadVinCommand extends SetupWorkflowCommand
{

    @Inject
    private DiagnosisService adapterService;
    private final SetupVO setupState;

    /**
     * Creates a new instance.
     * @param context the Android {@link Context}.
     * @param actionHandler an instance of {@link WorkflowHandler} for handling the Adapter Workflow.
     * @param setupState the wrapping {@link SetupVO} for storing the read VIN.
     */
    public ReadVinCommand(Context context, WorkflowHandler actionHandler, SetupVO setupState)
    {
        super(context, actionHandler);
        this.setupState = setupState;
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        while (true)
        {
            // Keeps advancing the workflow until it reaches a result. A null step means it ended
            // without one.
            WorkflowStep step = actionHandler.runWorkflow();
            if (step == null)
            {
                showFallbackStep();
                break;
            }
            new StringBuilder("Wizard: nextAction is=").append(step.getName());
            switch (step.getName())
            {
            // Reaching config download means the VIN has been read. It is stored in setupState for
            // the later config download.
            case "CONFIG_DOWNLOAD_UI_ACTION":
                String vin = adapterService.getDiagnosisState().getVehicle().getResult().getUser().getVin();
                setupState.vin = vin;
                postMessage(getContext().getResources().getString(R.string.setupCmdReadVinFinDoneText, vin));
                return;
            case "APP_WORKFLOW_EXCEPTION":
                postInfo(step);
                return;
            case "VEHICLE_NOT_SUPPORTED_UI_ACTION":
                postInfo(new VehicleNotSupportedError(getContext()));
                return;
            default:
                // Any other action loops again, but only while the workflow still has a next
                // action.
                if (actionHandler.getNextAction() == null)
                {
                    showFallbackStep();
                    return;
                }
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        // not used
    }

    @Override
    public int getStepId()
    {
        return R.string.setupCmdReadVinInProgressText;
    }

    @Override
    public String getMessage()
    {
        return "ReadVinCommand";
    }

    @Override
    public boolean isActive()
    {
        // this step does not have an active body.
        return false;
    }
}
