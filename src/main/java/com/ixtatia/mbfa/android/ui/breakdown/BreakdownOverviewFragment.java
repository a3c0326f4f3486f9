/*
 * Acts as the entry screen of the breakdown flow, with two call buttons and up to four step
 * buttons that lead to the content, first-aid and claim fragments. The service call first asks for
 * the CALL_PHONE permission with request code 2347. The call starts at once when no request is
 * made, or later from onRequestPermissionsResult when the user grants it. Listeners are wired once
 * in onViewCreated, while the title and an analytics page view are set on every resume.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimItemView;
import com.ixtatia.mbfa.android.ui.common.location.LocationFragment;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Intro / Overview Fragment
 *
 */
public final class BreakdownOverviewFragment extends LocationFragment
{
    // Args
    // none

    // Services
	@Inject
	ClaimGateway featureService;
	/**
	 * Used only as an argument to BreakdownUtils.startBreakdownCall, like vehicleService and
	 * appSettings.
	 */
	@Inject
	DiagnosisService contactService;
	@Inject
    VehicleService vehicleService;
	@Inject
    AppSettings appSettings;
	
    // Injections
    @InjectView(R.id.breakdown_overview_emergency_call)
    private IconButton emergencyCallButton;
    
    @InjectView(R.id.breakdown_overview_service_call)
    private IconButton serviceCallButton;
    
    @InjectView(R.id.breakdown_overview_button_step_two)
    private ClaimItemView stepTwoButton;

    @InjectView(R.id.breakdown_overview_button_step_three)
    private ClaimItemView stepThreeButton;

    @InjectView(R.id.breakdown_overview_button_step_four)
    private ClaimItemView stepFourButton;

    @InjectView(R.id.breakdown_overview_button_step_five)
    private ClaimItemView stepFiveButton;
    
    // Temp data
    // none

    // #########################
    // Lifecycle
    // #########################

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_breakdown, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        emergencyCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Emergency dialling goes through no permission step here, unlike the service call
                // below.
                IntentUtils.callNumber(BreakdownOverviewFragment.this.getActivity(), getString(R.string.commonEmergencyNumber));
            }
        });

        serviceCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
    			// 2347 must match the case in onRequestPermissionsResult. A false return starts
    			// the call right away; otherwise the call waits until the permission result
    			// arrives.
    			if(!PermissionUtils.requestPermissionsFromFragment(BreakdownOverviewFragment.this, 2347, Manifest.permission.CALL_PHONE))
    			{
					BreakdownUtils.startBreakdownCall(BreakdownOverviewFragment.this, featureService, contactService, vehicleService, appSettings);
    			}
            }
        });

        stepTwoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle args = new Bundle();
                // Step two opens the content fragment in scene mode, whose first-aid button then
                // leads to the first-aid fragment.
                args.putString(BreakdownContentFragment.ARG_MODE, "scene");
                NavigationView navigationView = (NavigationView) getActivity();
                navigationView.getNavigationManager().navigate(NavigationService.Action.BREAKDOWN_CONTENT_FRAGMENT, args, false, true);
            }
        });

        stepThreeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle args = new Bundle();
                // The first-aid fragment reads no arguments, so the null mode here has no effect
                // on it.
                args.putString(BreakdownContentFragment.ARG_MODE, null);
                NavigationView navigationView = (NavigationView) getActivity();
                navigationView.getNavigationManager().navigate(NavigationService.Action.BREAKDOWN_FIRST_AID_FRAGMENT, args, false, true);
            }
        });

        stepFourButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle args = new Bundle();
                // Step four opens the same content fragment in emergency mode, which also shows
                // its extra button.
                args.putString(BreakdownContentFragment.ARG_MODE, "emergency");
                NavigationView navigationView = (NavigationView) getActivity();
                navigationView.getNavigationManager().navigate(NavigationService.Action.BREAKDOWN_CONTENT_FRAGMENT, args, false, true);
            }
        });

        // The claim step is shown and wired only when claims exist; otherwise it keeps the
        // layout's visibility.
        if (featureService.hasClaims())
        {
            stepFiveButton.setVisibility(View.VISIBLE);
            stepFiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle args = new Bundle();
                    args.putString(BreakdownContentFragment.ARG_MODE, null);
                    NavigationView navigationView = (NavigationView) getActivity();
                    navigationView.getNavigationManager().navigate(NavigationService.Action.CLAIM_FRAGMENT, args, false, true);
                }
            });
        }

        // Enable location updates
        locationUpdatesEnabled = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Set title
        getActivity().setTitle(R.string.navigationTitleBreakdown);
		// The page view is tracked on every resume, so each return to this screen counts again.
		AnalyticsTracker.trackPage(getActivity(), "accident:overview");
    }
    

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) 
	{
		switch(requestCode)
		{
			// Only request code 2347 is handled here: a grant starts the breakdown call, and a
			// denial shows the denial dialog for the refused permission.
			case 2347:

				PermissionUtils.handlePermissionResult(permissions, grantResults, new PermissionCallback() {
					@Override
					public void onPermissionsGranted() 
					{
						BreakdownUtils.startBreakdownCall(BreakdownOverviewFragment.this, featureService, contactService, vehicleService, appSettings);
					}
		
					@Override
					public void onPermissionDenied(String permission) 
					{
						PermissionUtils.showPermissionDeniedDialog(getActivity(), permission);
					}
				});
			    break;

			default:
				// Other request codes are passed on to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    
		}
	}
}
