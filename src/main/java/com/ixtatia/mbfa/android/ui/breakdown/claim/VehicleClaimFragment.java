/*
 * Shows and edits the vehicle details (licence plate, model and the value stored by setFin) of one
 * person on a claim. onViewCreated reads the role, claim id and person from the arguments, loads
 * the claim and pre-fills the fields from the person. saveEntries writes the fields back into the
 * claim through the gateway whenever a field's focus changes and before either button navigates
 * away. For the opponent role the container is tinted and an extra action is shown that adds
 * another opponent to the claim.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;

import roboguice.inject.InjectView;

public final class VehicleClaimFragment extends BaseFragment implements View.OnFocusChangeListener
{
	@InjectView(R.id.claim_vehicle_license_plate) private EditText licensePlateInput;
	@InjectView(R.id.claim_vehicle_model) private EditText modelInput;
	@InjectView(R.id.claim_vehicle_fin) private EditText finInput;
	@InjectView(R.id.claim_vehicle_action) private ClaimItemView actionView;
	@InjectView(R.id.claim_vehicle_save) private Button saveButton;
	@InjectView(R.id.breakdown_claim_vehicle_container)
	private ViewGroup containerView;
	@Inject ClaimGateway claimService;
	@Inject private NavigationBackStack navigationService;

	/**
	 * Compared against "person_driver" and "person_opponent"; any other value gets no opponent
	 * styling and no role-specific title.
	 */
	String personRole;
	long claimId;
	private PersonVO person;
	/**
	 * Loaded by id in onViewCreated; saveEntries replaces this person's entry in its persons list.
	 */
	ClaimVO claim;

	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View result = inflater.inflate( R.layout.fragment_breakdown_claim_vehicle, container, false );
		return result;
	}

	@Override public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		final Bundle arguments = getArguments();
		// The fragment must be created with arguments, because getArguments() is dereferenced
		// directly.
		personRole = arguments.getString( "person_role" );
		claimId = arguments.getLong( "claim_id" );
		person = arguments.getParcelable( "person" );
		claim = claimService.getClaim( claimId );

		// Without a person the fields stay empty, and saveEntries returns at once, so nothing
		// typed here is stored.
		if( person != null )
		{
			licensePlateInput.setText( person.getCarLicensePlate() );
			modelInput.setText( person.getCarModel() );
			finInput.setText( person.getFin() );
		}

		if( "person_opponent".equals( personRole ) )
		{
			containerView.setBackgroundColor( ContextCompat.getColor( getActivity(), R.color.claimOpponentContainer ) );
			actionView.setTitleLarge( getString( R.string.claimOpponentCarButtonAddOpponent ) );
			actionView.setVisibility( View.VISIBLE );
		}

		saveButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Saves first so the typed values are in the claim before the back stack is
				// unwound to the claim screen.
				saveEntries();
				((NavigationView)getActivity()).getNavigationManager().navigateBackTo( NavigationService.Action.CLAIM_FRAGMENT );
				final Bundle bundle = new Bundle();
				bundle.putLong( "claim_id", claimId );
				// The overview screen receives the same claim id and role that this screen was
				// opened with.
				bundle.putString( "person_role", personRole );
				((NavigationView)getActivity()).getNavigationManager().navigate( NavigationService.Action.CLAIM_OVERVIEW_FRAGMENT, bundle, false, true );
			}
		} );

		actionView.setOnClickListener( new View.OnClickListener()
		{
			@Override public void onClick( View v )
			{
				// Stores the current person's entries before a new opponent is added to the same
				// claim.
				saveEntries();

				final Bundle bundle = new Bundle();
				bundle.putLong( "claim_id", claimId );
				bundle.putString( "person_role", "person_opponent" );
				// Creates an opponent person on the claim with an empty third argument and passes
				// it on, so the next screen edits that new person.
				final PersonVO person = claimService.addPerson( claim, Role.OPPONENT.getRole(), "" );
				bundle.putParcelable( "person", person );
				((NavigationView)getActivity()).getNavigationManager().navigate( NavigationService.Action.CLAIM_INSURANT_CHOICE_FRAGMENT, bundle, false, true );
			}
		} );

		// One listener serves all three fields.
		licensePlateInput.setOnFocusChangeListener( this );
		modelInput.setOnFocusChangeListener( this );
		finInput.setOnFocusChangeListener( this );
	}

	@Override public void onResume()
	{
		super.onResume();

		int titleResId = 0;
		// The title depends only on the role, so it is set again each time the fragment resumes.
		if( "person_driver".equals( personRole ) )
		{
			titleResId = R.string.claimUserTextTitleDriverInsurantChoice;
		}
		else if( "person_opponent".equals( personRole ) )
		{
			titleResId = R.string.claimOpponentTextTitleChoice;
		}
		getActivity().setTitle( titleResId );
	}

	@Override public void onFocusChange( View v, boolean hasFocus )
	{
		// Runs on both gaining and losing focus, so all three values are stored each time the
		// focus moves between fields.
		saveEntries();
	}

	void saveEntries()
	{
		if( person == null )
		{
			return;
		}
		// The person is located in the claim by id before its fields are changed. Only a match
		// (index >= 0) is written back and sent to updateClaim; otherwise only the local object
		// changes.
		final int index = claimService.indexOfPerson( claim, person.getPersonId() );
		person.setCarLicensePlate( licensePlateInput.getText().toString() );
		person.setCarModel( modelInput.getText().toString() );
		person.setFin( finInput.getText().toString() );

		if( index >= 0 )
		{
			claim.getPersons().set( index, person );
			claimService.updateClaim( claim );
			new StringBuilder( "saving vehicle entries for person " ).append( person.getPersonId() );
		}
	}
}
