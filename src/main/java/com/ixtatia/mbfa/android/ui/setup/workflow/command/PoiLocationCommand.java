/*
 * Wizard step that, once fine location permission is settled, clears the stored POIs for a VIN and
 * starts a background task to create new ones, completing the step whether that task succeeds or
 * fails. The VIN comes from the connected adapter, or from the current user when the adapter
 * reports a blank one. On the first run without permission, it only requests the permission
 * through the fragment and returns, so the step must be run again to continue.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.location.LocationManager;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.ui.carlocator.CreatePoiNoUiTask;
import com.ixtatia.mbfa.android.ui.carlocator.PoiCreationCallback;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

/**
 * Wizard Command for creating POI Locations beforehand.
 */
public final class PoiLocationCommand extends AsyncWizardStep
{
    @Inject
    private LocationManager locationManager;
    @Inject
    private DiagnosisService adapterService;
    @Inject
    private CarlocatorService carLocatorService;
    @Inject
    private UserService sessionService;

    /**
     * Permission is requested at most once per instance; after the first run, a missing permission
     * no longer stops the step and POI handling proceeds regardless.
     */
    private boolean firstRun = true;
    /**
     * Held weakly so this command does not keep the fragment alive; get() can return null once the
     * fragment has been collected.
     */
    private WeakReference<Fragment> fragmentRef;

    public PoiLocationCommand(Fragment fragment, Context context)
    {
        super(context);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        new StringBuilder("Wizard: start command firstRun=").append(firstRun);
        if (firstRun)
        {
            firstRun = false;
            if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
            {
                PermissionUtils.requestPermissionsFromFragment(fragmentRef.get(), 2353, Manifest.permission.ACCESS_FINE_LOCATION);
                // Returns without posting anything, leaving the step pending until onNotReady runs
                // again with firstRun now false.
                return;
            }
        }
        //First try to use the VIN from the adapter, if that is empty use the VIN of the current user
        String vin = adapterService.getConnectedVin();
        if (CompareUtils.isBlank(vin))
        {
            vin = sessionService.getCurrentUser().currentVin;
        }
        // Old POIs for the VIN are removed before the task creates new ones, so these two steps
        // must stay in this order.
        carLocatorService.removePoisForVin(vin);
        // Both callbacks post completion, so a failed POI creation never holds up the wizard.
        new CreatePoiNoUiTask(getContext(), vin, new PoiCreationCallback()
        {
            @Override
            public void onSuccess()
            {
                postComplete();
            }

            @Override
            public void onFailure()
            {
                postComplete();
            }
        }).execute();
    }

    @Override
    protected void onCancelled()
    {
        //not used.
    }

    @Override
    public int getStepId()
    {
        return R.string.setupCmdPoiLocationInProgressText;
    }

    @Override
    public String getMessage()
    {
        return "PoiLocationCommand";
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }
}
