/*
 * Lets the user pick, with a yes/no radio group, whether to edit insurance data or personal data
 * for one claim person, then opens the matching form. The claim id, person role and parcelable
 * person come from the fragment arguments, are kept in fields, and are passed on unchanged
 * together with a choice_insurant flag. The checked button sets the action item's label and, on
 * click, the navigation target. It is preselected from whether the person already has an insurance
 * holder, and the opponent role also recolours the container.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;

import roboguice.inject.InjectView;

/**
 * Fragment as choice between insurance and personal information.
 */
public final class ClaimChoiceFragment extends BaseFragment {

	@Inject
	private ClaimGateway claimService;

	@InjectView(R.id.breakdown_claim_choice_container)
	private ViewGroup container;

	@InjectView(R.id.breakdown_claim_choice_group)
	RadioGroup choiceGroup;

	@InjectView(R.id.claim_choice_action)
	ClaimItemView choiceAction;

	/**
	 * Navigation target, set only inside the click handler just before navigating.
	 */
	NavigationService.Action action;

	PersonVO person;

	String personRole;

	long claimId;

	/**
	 * Passed on as choice_insurant: false for the insurance branch and true for the person branch.
	 */
	boolean choiceInsurant;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_choice, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments are read without a null check, so the fragment must be created with a
		// bundle holding these keys.
		final Bundle arguments = getArguments();

		this.personRole = arguments.getString("person_role");
		this.claimId = arguments.getLong("claim_id");
		this.person = arguments.<PersonVO> getParcelable("person");

		// Keeps the action item's label in step with the selection; any other id leaves the label
		// unchanged.
		this.choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {

				if (checkedId == R.id.breakdown_claim_choice_yes)
					ClaimChoiceFragment.this.choiceAction.setTitleLarge(getString(R.string.claimUserInsurantsButtonInsuranceData)); // insurance data
				else if (checkedId == R.id.breakdown_claim_choice_no)
					ClaimChoiceFragment.this.choiceAction.setTitleLarge(getString(R.string.claimUserButtonInsurantsData)); // personal data
			}
		});

		this.choiceAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// -1 when no choice is checked
				if (ClaimChoiceFragment.this.choiceGroup.getCheckedRadioButtonId() != -1) {

					// Any other checked id, which here can only be the no button, takes the
					// person-data branch.
					if (ClaimChoiceFragment.this.choiceGroup.getCheckedRadioButtonId() == R.id.breakdown_claim_choice_yes) {
						ClaimChoiceFragment.this.action = NavigationService.Action.CLAIM_INSURANCE_FRAGMENT; // insurance data
						ClaimChoiceFragment.this.choiceInsurant = false;
					} else {
						ClaimChoiceFragment.this.action = NavigationService.Action.CLAIM_PERSON_FRAGMENT; // person data
						ClaimChoiceFragment.this.choiceInsurant = true;
					}

					final Bundle args = new Bundle();
					args.putLong("claim_id", ClaimChoiceFragment.this.claimId);
					args.putString("person_role", ClaimChoiceFragment.this.personRole);
					args.putBoolean("choice_insurant", ClaimChoiceFragment.this.choiceInsurant);
					// The person is forwarded as received, including null when none was passed;
					// the host activity must implement NavigationView for the cast below.
					args.putParcelable("person", ClaimChoiceFragment.this.person);

					((NavigationView) getActivity()).getNavigationManager().navigate(ClaimChoiceFragment.this.action, args, false, true);
				}
			}
		});

		// preselect the choice
		if (this.person != null) {
			// This runs after the listener is registered, so checking a button also sets the
			// action label. With no person nothing is checked, and a click on the action item does
			// nothing.
			if (this.person.getInsuranceHolder() != null) {
				this.choiceGroup.check(R.id.breakdown_claim_choice_no); // an insurant is set
			} else {
				this.choiceGroup.check(R.id.breakdown_claim_choice_yes); // no insurant set
			}
		}

		if ("person_opponent".equals(this.personRole)) {
			this.container.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.claimOpponentContainer));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title depends on the role; for any other role the resource id 0 is passed.
		getActivity().setTitle("person_driver".equals(this.personRole) ? R.string.claimUserTextTitleDriverInsurantChoice
				: "person_opponent".equals(this.personRole) ? R.string.claimOpponentTextTitleChoice : 0);
	}
}
