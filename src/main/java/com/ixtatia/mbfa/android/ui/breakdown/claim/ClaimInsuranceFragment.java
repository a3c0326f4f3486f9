/*
 * Shows an editable insurance form (name, mail, number) for one person of a stored claim and
 * writes changes back whenever a field's focus changes. The arguments supply the claim id, role,
 * person and choice_insurant flag, and the claim is loaded once through the gateway. When the flag
 * is set and the person has an insurance holder, the form reads and writes the holder's insurance
 * data; otherwise it uses the person's own. The action item opens the person form with the flag
 * cleared.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;

import roboguice.inject.InjectView;

/**
 * Fragment for displaying a form to edit insurance information of a person.
 */
public final class ClaimInsuranceFragment extends BaseFragment implements View.OnFocusChangeListener {

	@Inject
	private ClaimGateway claimService;

	@InjectView(R.id.claim_insurance_name)
	private EditText insuranceName;

	@InjectView(R.id.claim_insurance_mail)
	private EditText insuranceMail;

	@InjectView(R.id.claim_insurance_number)
	private EditText insuranceNumber;

	@InjectView(R.id.claim_insurance_action)
	private ClaimItemView actionItem;

	@InjectView(R.id.breakdown_claim_insurance_container)
	private ViewGroup container;

	private ClaimVO claim;

	PersonVO person;

	String personRole;

	long claimId;

	/**
	 * When true and an insurance holder exists, the form edits the holder rather than the person.
	 */
	private boolean choiceInsurant;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_insurance, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle arguments = getArguments();

		this.personRole = arguments.getString("person_role");
		this.claimId = arguments.getLong("claim_id");
		this.choiceInsurant = arguments.getBoolean("choice_insurant");
		this.person = arguments.<PersonVO> getParcelable("person");

		// May be null, and then onFocusChange persists nothing.
		this.claim = claimService.getClaim(this.claimId);

		// populate form fields
		if (this.person != null) {
			// Prefills from the same object that onFocusChange later writes to, so loading and
			// saving stay in step.
			if (choiceInsurant && person.getInsuranceHolder() != null) {
				this.insuranceName.setText(person.getInsuranceHolder().getInsurance());
				this.insuranceMail.setText(person.getInsuranceHolder().getInsuranceMail());
				this.insuranceNumber.setText(person.getInsuranceHolder().getInsuranceNumber());
			} else {
				this.insuranceName.setText(person.getInsurance());
				this.insuranceMail.setText(person.getInsuranceMail());
				this.insuranceNumber.setText(person.getInsuranceNumber());
			}
		}

		// The fragment handles focus for all three fields. hasFocus is ignored, so saving happens
		// both when a field gains focus and when it loses it.
		this.insuranceName.setOnFocusChangeListener(this);
		this.insuranceMail.setOnFocusChangeListener(this);
		this.insuranceNumber.setOnFocusChangeListener(this);

		this.actionItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final Bundle args = new Bundle();
				args.putLong("claim_id", claimId);
				args.putString("person_role", personRole);
				// Always false here, so the person form edits the person directly.
				args.putBoolean("choice_insurant", false);
				args.putParcelable("person", person);

				((NavigationView) getActivity()).getNavigationManager().navigate(NavigationService.Action.CLAIM_PERSON_FRAGMENT,
						args, false, true);
			}
		});

		if ("person_opponent".equals(personRole)) {
			this.container.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.claimOpponentContainer));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("person_driver".equals(personRole) ? R.string.claimUserTextTitleDriverInsurantChoice
				: "person_opponent".equals(personRole) ? R.string.claimOpponentTextTitleChoice : 0);
	}

	/**
	 * Copies the three fields into the claim's person list and calls updateClaim, but only when
	 * the person is found in that list. If the person's index is -1, the edits stay in memory
	 * only.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		// persist changes on focus change to avoid losing data of an unfinished form
		if (this.claim != null && this.person != null) {

			// index of affected person
			final int indexOfPerson = claimService.indexOfPerson(this.claim, this.person.getPersonId());

			// index of insurer if any
			int indexOfInsurer = -1;
			PersonVO insurer = null;

			// with the insurant chosen, the insurant's entry is updated; otherwise the person itself
			if (this.choiceInsurant && this.claim.getPersons() != null && this.person.getInsuranceHolder() != null) {
				// Finds the holder in the claim's list by person id and edits that list entry in
				// place; get is called without checking the index.
				final int indexOfInsured = claimService.indexOfPerson(this.claim, this.person.getInsuranceHolder().getPersonId());
				insurer = this.claim.getPersons().get(indexOfInsured);
				insurer.setInsurance(this.insuranceName.getText().toString());
				insurer.setInsuranceMail(this.insuranceMail.getText().toString());
				insurer.setInsuranceNumber(this.insuranceNumber.getText().toString());

				// Derived again from the fetched entry's id, and used below to write the entry
				// back.
				indexOfInsurer = claimService.indexOfPerson(this.claim, insurer.getPersonId());

				// keep the person's reference to the updated insurant
				this.person.setInsuranceHolder(insurer);

			} else {
				this.person.setInsurance(this.insuranceName.getText().toString());
				this.person.setInsuranceMail(this.insuranceMail.getText().toString());
				this.person.setInsuranceNumber(this.insuranceNumber.getText().toString());
			}

			// Example: the person is at index 0 and the holder at index 2. Entry 2 is set to the
			// edited holder, entry 0 to the person, and then the whole claim is saved.
			if (indexOfPerson >= 0) {

				if (this.choiceInsurant && indexOfInsurer >= 0) {
					this.claim.getPersons().set(indexOfInsurer, insurer);
				}

				this.claim.getPersons().set(indexOfPerson, this.person);
				claimService.updateClaim(this.claim);
			}

		}
	}
}
