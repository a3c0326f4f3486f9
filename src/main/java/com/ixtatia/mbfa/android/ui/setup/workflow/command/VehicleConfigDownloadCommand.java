/*
 * Wizard step that moves the adapter workflow to the configuration-download phase and, when it
 * arrives, sets up the adapter from the VIN and OBD adapter id held in the shared SetupVO. It then
 * keeps running the workflow until IGNITION_OFF_UI_ACTION marks success. Initiation failure, early
 * completion or a null step show the fallback step, and APP_WORKFLOW_EXCEPTION is posted as info.
 * Exceptions are mapped to setup errors: no network, unknown adapter, invalid thing id, an
 * HttpException whose status the AuthHandler handles, or a generic configuration error.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.application.services.adapterconfig.AdapterConfigService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.base.SetupWorkflowCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NetworkOffError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.UnknownAdapterError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.UnknownConfigurationError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.UnknownVinError;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.NoNetworkException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;

public final class VehicleConfigDownloadCommand extends SetupWorkflowCommand
{
    @Inject
    private VehicleService        vehicleService;
    @Inject
    private AdapterConfigService  adapterConfigService;
    @Inject
    private DiagnosisService     adapterService;
    @Inject
    private AuthHandler           authHandler;

    /**
     * Read for vin and obdAdapterId, which ReadVinCommand and DongleCouplingCommand write into the
     * same SetupVO.
     */
    private SetupVO               setupState;

    public VehicleConfigDownloadCommand(Context context, WorkflowHandler actionHandler, SetupVO setupState)
    {
        super(context, actionHandler);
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
            // A pending download action is handled directly; otherwise runWorkflow is called once
            // to advance first. A null pending action makes step.getName() throw, and the final
            // catch turns that into UnknownConfigurationError.
            WorkflowStep step = actionHandler.getNextAction();
            if (!"CONFIG_DOWNLOAD_UI_ACTION".equals(step.getName()))
            {
                step = actionHandler.runWorkflow();
            }

            while (step != null)
            {
                new StringBuilder("Wizard: nextAction is=").append(step.getName());
                switch (step.getName())
                {
                case "CONFIG_DOWNLOAD_UI_ACTION":
                    // Exceptions thrown by setUpAdapter are handled by the catches below; if it
                    // returns normally, the loop runs the workflow again to fetch the next step.
                    adapterConfigService.setUpAdapter(setupState.vin, setupState.obdAdapterId);
                    break;
                // This is the success exit; IgnitionOffCommand expects this same action to be
                // pending when it starts.
                case "IGNITION_OFF_UI_ACTION":
                    postComplete();
                    return;
                case "INITIATION_FAILED_UI_ACTION":
                    // intentional fall through
                case "APP_WORKFLOW_COMPLETE":
                    showFallbackStep();
                    return;
                case "APP_WORKFLOW_EXCEPTION":
                    postInfo(step);
                    return;
                default:
                    break;
                }
                step = actionHandler.runWorkflow();
            }
            // Reached only when runWorkflow returns null before a terminal step name appears.
            showFallbackStep();
        }
        catch (NoNetworkException e)
        {
            postInfo(new NetworkOffError(getContext()));
        }
        catch (AdapterNotFoundException e)
        {
            postInfo(new UnknownAdapterError(getContext()));
        }
        catch (InvalidThingIdException e)
        {
            postInfo(new UnknownVinError(getContext()));
        }
        catch (Exception e)
        {
            // HttpException is tested here rather than caught on its own. Only auth-related
            // statuses get NotLoggedInError; every other exception, HTTP or not, ends in
            // UnknownConfigurationError.
            if (e instanceof HttpException)
            {
                // The long code is narrowed with intValue and then boxed for shouldHandleStatus;
                // for example, a code of 500L becomes 500.
                int statusCode = Long.valueOf(((HttpException) e).getCode()).intValue();
                if (authHandler.shouldHandleStatus(Integer.valueOf(statusCode)))
                {
                    postInfo(new NotLoggedInError(getContext()));
                    return;
                }
            }

            postInfo(new UnknownConfigurationError(getContext()));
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
        return R.string.setupCmdConfigDownloadProgressText;
    }

    @Override
    public String getMessage()
    {
        return "VehicleConfigDownloadCommand";
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }

}
