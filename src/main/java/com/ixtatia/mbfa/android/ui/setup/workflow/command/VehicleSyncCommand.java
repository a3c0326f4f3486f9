/*
 * Runs as a wizard step that downloads the current user's vehicles and then checks that the
 * vehicle with the setup's VIN is among them. onNotReady does the whole job synchronously and ends
 * with one outcome: postComplete when the VIN is found, or one of three error infos posted through
 * postInfo.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.app.Activity;

import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.SyncVehicleNotFoundError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.SyncVehiclesError;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Wizard Command for fetching the user's vehicles from the backend after the activation; the activated vehicle
 * has to be among them.
 */
public final class VehicleSyncCommand extends AsyncWizardStep
{
    @Inject
    private VehicleSyncCallbacks vehicleHandler;
    @Inject
    private UserService          userService;
    @Inject
    private VehicleService       vehicleService;
    @Inject
    private AuthHandler          errorHandler;

    private final SetupVO        setupState;

    public VehicleSyncCommand(Activity activity, SetupVO setupState)
    {
        super(activity);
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
            vehicleHandler.syncVehicles(userService.getCurrentUser().id);
        }
        catch (BackendCommException e)
        {
            // A status that the auth handler claims turns into the not-logged-in error; any other
            // backend failure gives the generic sync error.
            if (errorHandler.shouldHandleStatus(e.httpStatusCode))
            {
                postInfo(new NotLoggedInError(getContext()));
                return;
            }
            postInfo(new SyncVehiclesError(getContext()));
            // Returning here skips the VIN check, because the vehicle list was not refreshed.
            return;
        }

        // Even after a successful sync, the wizard goes on only if a vehicle with the VIN from
        // setup was returned.
        if (vehicleService.hasVehicle(setupState.vin))
        {
            postComplete();
        }
        else
        {
            postInfo(new SyncVehicleNotFoundError(getContext()));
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
    public String getMessage()
    {
        // A fixed label, the class name, is returned instead of a localized message.
        return "VehicleSyncCommand";
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }
}
