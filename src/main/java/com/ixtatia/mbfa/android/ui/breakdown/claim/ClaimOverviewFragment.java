/*
 * Shows one claim loaded by its id: its driver, opponents and witnesses as a list, plus fixed
 * entries that open the claim's other screens through access$7200, which puts the claim id, a role
 * key and the person into the navigation arguments. onViewCreated reads the id and wires the click
 * listeners, onResume reloads the claim and rebuilds the person rows, and the edit menu item
 * starts an action mode in which checked rows are handed to claimService before the list is
 * rebuilt. The claim field stays null until the first onResume, so the handlers that use it depend
 * on running after it.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Overview of one claim: the involved persons and the entries of the claim report, and its export.
 */
public final class ClaimOverviewFragment extends BaseFragment {

	@Inject
	ClaimGateway claimService;

	@InjectView(R.id.claim_overview_persons)
	private ViewGroup personList;

	@InjectView(R.id.claim_overview_driver)
	private ClaimItemView driverItem;

	@InjectView(R.id.claim_overview_opponent)
	private ClaimItemView opponentItem;

	@InjectView(R.id.claim_overview_witness)
	private ClaimItemView witnessItem;

	@InjectView(R.id.claim_overview_location)
	private ClaimItemView locationItem;

	@InjectView(R.id.claim_overview_circumstances)
	private ClaimItemView circumstancesItem;

	@InjectView(R.id.claim_overview_photos)
	private ClaimItemView photosItem;

	@InjectView(R.id.claim_overview_memos)
	private ClaimItemView memosItem;

	@InjectView(R.id.claim_overview_export)
	private Button exportButton;

	/**
	 * Id of the shown claim, read from the "claim_id" argument in onViewCreated and put into the
	 * arguments of each screen opened through access$7200.
	 */
	long claimId;

	/**
	 * Reloaded from claimService on each onResume and when the action mode ends, so changes saved
	 * on the opened screens show on return.
	 */
	ClaimVO claim;

	CustomDialog dialog;

	/**
	 * Non-null only while the edit action mode runs; onDestroyActionMode sets it back to null, so
	 * finishActionMode then does nothing.
	 */
	ActionMode actionMode;

	/**
	 * The person rows currently in personList, kept so the action mode can switch them to
	 * selectable and read which are checked; populatePersons rebuilds it.
	 */
	final List<ClaimItemView> personItems = new ArrayList<ClaimItemView>();

	// opens the given claim screen for this claim, with the person and its role if given
	static void access$7200(final ClaimOverviewFragment fragment, final Action action, final String personRole,
			final PersonVO person) {
		// The role key and the person are null for screens that are not about a person, such as
		// location, photos and memos.
		final Bundle args = new Bundle();
		args.putLong("claim_id", fragment.claimId);
		args.putString("person_role", personRole);
		args.putParcelable("person", person);
		((NavigationView) fragment.getActivity()).getNavigationManager().navigate(action, args, false, true);
	}

	// writes the report and the files of the claim into a ZIP archive and offers it to be sent
	static void access$8500(final ClaimOverviewFragment fragment) {
		final String zipPath = fragment.claimService.getClaimDirectory(fragment.claimId);
		IntentUtils.shareFile(fragment.getActivity(), zipPath);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_overview, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		claimId = getArguments().getLong("claim_id");
		setHasOptionsMenu(true);

		driverItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// An existing driver is reused, so repeated taps do not add a second driver; only
				// when findPerson finds none is a driver with an empty name added.
				PersonVO driver = findPerson(Role.DRIVER);
				if (driver == null) {
					driver = claimService.addPerson(claim, Role.DRIVER.getRole(), "");
				}
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_INSURANT_CHOICE_FRAGMENT, "person_driver", driver);
			}
		});
		opponentItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Unlike the driver, each tap adds a new opponent with an empty name, so a claim
				// can gather several opponents.
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_INSURANT_CHOICE_FRAGMENT, "person_opponent",
						claimService.addPerson(claim, Role.OPPONENT.getRole(), ""));
			}
		});
		witnessItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each tap likewise adds a new witness and opens the person screen instead of the
				// insurant choice.
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_PERSON_FRAGMENT, "person_witness",
						claimService.addPerson(claim, Role.WITNESS.getRole(), ""));
			}
		});
		locationItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_LOCATION_FRAGMENT, null, null);
			}
		});
		circumstancesItem.setOnClickListener(new CircumstancesClickListener(this));
		photosItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_PHOTO_FRAGMENT, null, null);
			}
		});
		memosItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				access$7200(ClaimOverviewFragment.this, Action.CLAIM_MEMO_FRAGMENT, null, null);
			}
		});
		exportButton.setOnClickListener(new ExportClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loading here rather than in onViewCreated picks up changes saved on the screens opened
		// from this one.
		claim = claimService.getClaim(claimId);
		getActivity().setTitle(claim.getTitle());
		populatePersons();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends a running edit mode before the fragment leaves the screen; onDestroyActionMode then
		// shows the toolbar again.
		finishActionMode();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.breakdown_claim_menu, menu);
		// Only the edit item is made visible here; the action mode shows the delete item of the
		// same menu resource.
		menu.findItem(R.id.action_edit).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() != R.id.action_edit) {
			return super.onOptionsItemSelected(item);
		}

		// select persons to remove them from the claim
		actionMode = getActivity().startActionMode(new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
				mode.getMenuInflater().inflate(R.menu.breakdown_claim_menu, menu);
				menu.findItem(R.id.action_delete).setVisible(true);
				ActionBarUtils.hideToolbar(getActivity());
				// Switches each listed person row into its selectable state; only rows made by the
				// last populatePersons are affected.
				for (ClaimItemView personItem : personItems) {
					personItem.setActionMode(true);
				}
				return true;
			}

			@Override
			public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
				ActionBarUtils.tintActionModeBar(getActivity());
				return true;
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuItem) {
				if (menuItem.getItemId() == R.id.action_delete) {
					// Checked rows are handled one by one by their person id, and mode.finish then
					// triggers onDestroyActionMode, which redraws the list.
					for (ClaimItemView personItem : personItems) {
						if (personItem.isChecked()) {
							claimService.discardClaim(personItem.getPersonId());
						}
					}
					mode.finish();
				}
				return true;
			}

			@Override
			public void onDestroyActionMode(final ActionMode mode) {
				ActionBarUtils.showToolbar(getActivity());
				actionMode = null;
				// Reloading the claim and rebuilding the rows drops removed persons and gives
				// fresh rows that are no longer selectable.
				claim = claimService.getClaim(claimId);
				populatePersons();
			}
		});
		return true;
	}

	final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	// lists the driver, the opponents and the witnesses of the claim
	final void populatePersons() {
		// Clearing both the views and personItems first keeps the two in step and stops persons
		// being listed twice when this runs again.
		personList.removeAllViews();
		personItems.clear();

		for (final PersonVO person : claim.getPersons()) {
			final String role = person.getRole();
			// Persons of any other role get no row.
			if (Role.DRIVER.getRole().equals(role) || Role.OPPONENT.getRole().equals(role)
					|| Role.WITNESS.getRole().equals(role)) {
				final ClaimItemView item = new ClaimItemView(getActivity());
				item.showPersonLayout();
				item.setPersonId(person.getPersonId());
				// A missing name part becomes an empty string, so a person with only last name B
				// shows as " B" and one with no names as a single space.
				item.setPersonTitleSmall((person.getFirstName() == null ? "" : person.getFirstName()) + " "
						+ (person.getLastName() == null ? "" : person.getLastName()));
				item.setPersonDescription(Role.DRIVER.getRole().equals(role) ? getString(R.string.claimPhotosDriverFolderTemplate)
						: Role.OPPONENT.getRole().equals(role) ? getString(R.string.claimAccidentPhotosTextHeadOpponent)
						: getString(R.string.claimWitnessTextTitle));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Witnesses open the person screen; driver and opponent open the insurant
						// choice with the key "person_" followed by their role string.
						if (Role.WITNESS.getRole().equals(role)) {
							access$7200(ClaimOverviewFragment.this, Action.CLAIM_PERSON_FRAGMENT, "person_witness", person);
						} else {
							access$7200(ClaimOverviewFragment.this, Action.CLAIM_INSURANT_CHOICE_FRAGMENT, "person_" + role, person);
						}
					}
				});
				personItems.add(item);
				personList.addView(item);
			}
		}
	}

	// the claim's person of the given role, null if there is none
	final PersonVO findPerson(final Role role) {
		// Returns the first match in the claim's order, so with several persons of one role only
		// the first is found.
		for (PersonVO person : claim.getPersons()) {
			if (role.getRole().equals(person.getRole())) {
				return person;
			}
		}
		return null;
	}
}
