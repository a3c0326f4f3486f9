/*
 * Lists the phone numbers to call after a breakdown: the emergency number, a breakdown service
 * call, a repair call to the active vehicle's dealer or contact, and an optional link to the claim
 * screen. All listeners and visibility are set in onResume, so they reflect the active vehicle and
 * claim state each time the screen returns. Location updates are switched on in onViewCreated
 * through the LocationFragment base class. The repair row is shown only when the dealer or contact
 * has a non-blank phone, and the claim button only when claims exist.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimItemView;
import com.ixtatia.mbfa.android.ui.common.location.LocationFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.ixtatia.mbfa.android.ui.dealer.ContactCallback;
import com.ixtatia.mbfa.android.ui.dealer.ContactDialogs;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Breakdown Numbers Fragment
 *
 */
public final class BreakdownNumbersFragment extends LocationFragment
{
    // Args
    // none

    // Services
	@Inject
	ClaimGateway featureService;
	@Inject
    VehicleService vehicleService;
	/**
	 * Used only as an argument to BreakdownUtils.startBreakdownCall, along with the other three
	 * services.
	 */
	@Inject
    DiagnosisService contactService;
	@Inject
    AppSettings appSettings;
	
    // Injections
    @InjectView(R.id.breakdown_numbers_emergency_call)
    private IconButton emergencyCallButton;
    
    @InjectView(R.id.breakdown_numbers_service_call)
    private IconButton serviceCallButton;
    
    @InjectView(R.id.breakdown_numbers_repair_call)
    private IconButton repairCallButton;
    
    /**
     * Label that setRepairVisible shows and hides together with repairCallButton.
     */
    @InjectView(R.id.breakdown_label_numbers_repair_call)
    private View repairLabel;

    @InjectView(R.id.breakdown_numbers_button_action)
    private ClaimItemView actionButton;

    // Temp data
    // none

    // #########################
    // Lifecycle
    // #########################

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_breakdown_numbers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // locationUpdatesEnabled is a LocationFragment field, and it is set after the base class's
        // onViewCreated has run.
        super.onViewCreated(view, savedInstanceState);

        // Enable location updates
        locationUpdatesEnabled = true;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        
        emergencyCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IntentUtils.callNumber(BreakdownNumbersFragment.this.getActivity(), getString(R.string.commonEmergencyNumber));
            }
        });

        serviceCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				// Unlike the overview screen, this makes no CALL_PHONE permission request before
				// starting the call.
				BreakdownUtils.startBreakdownCall(BreakdownNumbersFragment.this, featureService, contactService, vehicleService, appSettings);
            }
        });

        // With no active vehicle there is no dealer or contact to dial, so the repair row is
        // hidden.
        if (vehicleService.getActiveVehicle() == null)
        {
            setRepairVisible(false);
        }
        else 
        {
            // Dealer and contact are captured once per resume; the click listener uses this
            // snapshot even if the active vehicle changes before the tap.
            final DealerVO dealer = vehicleService.getActiveVehicle().dealer;
            final ContactVO contact = vehicleService.getActiveVehicle().contact;

            // Example: a dealer with a blank phone and a contact with a phone still shows the row;
            // if both phones are blank or both objects are null, the row is hidden.
            if ((dealer != null && !CompareUtils.isBlank(dealer.phone)) || (contact != null && !CompareUtils.isBlank(contact.phone)))
            {
                setRepairVisible(true);
                repairCallButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Extract dealer data
                        String dealerName = "";
                        String dealerNumber = "";
                        // A missing dealer or contact reaches the chooser as an empty name and
                        // number; a present one passes its fields as they are, even a blank phone.
                        if (dealer != null)
                        {
                            dealerName = dealer.name;
                            dealerNumber = dealer.phone;
                        }

                        // Extract contact data
                        String contactName = "";
                        String contactNumber = "";
                        if (contact != null)
                        {
                            contactName = contact.name;
                            contactNumber = contact.phone;
                        }

                        // Display chooser
                        ContactDialogs.showContactChooser(getActivity(), R.string.dealerDetailTextCallContact, dealerName, dealerNumber, contactName, contactNumber, new ContactCallback()
                        {
                            @Override
                            public void onContactSelected(String phoneNumber)
                            {
                                // The number chosen in the dialog is dialled directly.
                                IntentUtils.callNumber(getActivity(), phoneNumber);
                            }
                        });
                    }
                });

            }
            else
            {
                setRepairVisible(false);
            }
        }
        
        // Without claims, the action button keeps its layout visibility; because this runs on
        // every resume, a new listener is set each time claims exist.
        if (featureService.hasClaims())
        {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NavigationView navigationView = (NavigationView) getActivity();
                    // Navigates with an empty bundle and false as the last flag, where the
                    // overview's claim button passes true.
                    navigationView.getNavigationManager().navigate(NavigationService.Action.CLAIM_FRAGMENT, Bundle.EMPTY, false, false);
                }
            });
        }
    }
    

	private void setRepairVisible(boolean visible)
    {
		// Both views switch together; GONE also removes them from the layout rather than only
		// hiding them.
		if (visible)
		{
			repairLabel.setVisibility(View.VISIBLE);
			repairCallButton.setVisibility(View.VISIBLE);
		}
		else
		{
			repairLabel.setVisibility(View.GONE);
			repairCallButton.setVisibility(View.GONE);
		}
    }
}
