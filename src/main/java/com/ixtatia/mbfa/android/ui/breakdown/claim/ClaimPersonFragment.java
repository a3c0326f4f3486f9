/*
 * Edits one claim person, either driver, opponent or witness, or that person's insurance holder,
 * as chosen by the role and flags in the fragment arguments. onViewCreated loads the claim through
 * ClaimGateway, may add a fresh witness, fills nine text fields and wires the listeners. Every
 * focus change of a field calls saveData, which copies the fields into the person or its holder
 * and writes them back into the claim via updateClaim. The action item and the save button
 * navigate on with a bundle that carries the same keys onViewCreated reads, so the next screen
 * rebuilds the same context.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;

import roboguice.inject.InjectView;

public final class ClaimPersonFragment extends BaseFragment implements
		View.OnFocusChangeListener
{

	@InjectView(R.id.claim_person_firstname)
	private EditText firstNameField;

	@InjectView(R.id.claim_person_lastname)
	private EditText lastNameField;

	@InjectView(R.id.claim_person_street)
	private EditText streetField;

	@InjectView(R.id.claim_person_housenumber)
	private EditText houseNumberField;

	@InjectView(R.id.claim_person_postalcode)
	private EditText postalCodeField;

	@InjectView(R.id.claim_person_city)
	private EditText cityField;

	@InjectView(R.id.claim_person_country)
	private EditText countryField;

	@InjectView(R.id.claim_person_telephone)
	private EditText telephoneField;

	@InjectView(R.id.claim_person_mail)
	private EditText mailField;

	@InjectView(R.id.claim_person_title)
	private TextView titleView;

	@InjectView(R.id.claim_person_action)
	private ClaimItemView actionView;

	@InjectView(R.id.claim_person_save)
	private Button saveButton;

	@InjectView(R.id.breakdown_claim_person_container)
	private ViewGroup containerView;

	@Inject
	private ClaimGateway claimService;

	@Inject
	private UserService dataService;

	/**
	 * Local copy of the claim; it is fetched again from claimService after every addPerson so that
	 * indexOfPerson can find the added person.
	 */
	private ClaimVO claim;

	/**
	 * Person being edited; it is null when the arguments carry no "person" and no new witness was
	 * created, and saveData then does nothing.
	 */
	PersonVO person;

	/**
	 * Compared below against "person_driver", "person_opponent" and "person_witness"; it picks the
	 * titles, the background and the action target.
	 */
	String personRole;

	long claimId;

	/**
	 * When true, the fields show and edit the person's insurance holder instead of the person.
	 */
	boolean choiceInsurant;

	/**
	 * Read from the arguments and cleared after use in onViewCreated, then set again by the
	 * witness action so that the next screen adds a new witness.
	 */
	boolean createNewPerson;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
	{
		return inflater.inflate(R.layout.fragment_breakdown_claim_person, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedState)
	{
		super.onViewCreated(view, savedState);

		// The arguments bundle must be set, since every value below is read from it.
		final Bundle arguments = getArguments();

		/*
		 * get the person role, claim id, the "choice insurant" and the
		 * "create new person" flag out of bundle
		 */
		personRole = arguments.getString("person_role");
		claimId = arguments.getLong("claim_id");
		choiceInsurant = arguments.getBoolean("choice_insurant");
		createNewPerson = arguments.getBoolean("create_new_person");

		claim = claimService.getClaim(claimId);

		// A new witness is added to the stored claim and the claim is fetched again, because the
		// old copy lacks the new entry and saveData would not find its index.
		if (createNewPerson)
		{
			/*
			 * a new witness will be created
			 */
			person = claimService.addPerson(claim, Role.WITNESS.getRole(), "");
			claim = claimService.getClaim(claimId);
		}
		else
		{
			person = arguments.getParcelable("person");
		}

		// Cleared so that the bundles built by the click listeners pass false unless the witness
		// action sets the flag again.
		createNewPerson = false;

		/*
		 * set the title, button text, show save button if necessary and update
		 * the action visibility
		 */
		int headTextId;
		int buttonTextId;
		// Insurant texts are used when choiceInsurant is set and driver texts otherwise, but the
		// witness role always wins, so a witness with choiceInsurant true still gets witness
		// texts; only that branch shows the save button.
		if (choiceInsurant && !"person_witness".equals(personRole))
		{
			headTextId = R.string.claimUserInsurantsTextHead;
			buttonTextId = R.string.claimUserInsurantsButtonInsuranceData;
		}
		else if (!choiceInsurant && !"person_witness".equals(personRole))
		{
			headTextId = R.string.claimUserDriverTextHead;
			buttonTextId = R.string.claimUserDriverButtonCarData;
		}
		else
		{
			headTextId = R.string.claimWitnessTextHead;
			buttonTextId = R.string.claimWitnessButtonAddWitness;
			saveButton.setVisibility(View.VISIBLE);
			this.updateActionVisibility();
		}

		/*
		 * set background color and title
		 */
		if ("person_opponent".equals(personRole))
		{
			containerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.claimOpponentContainer));
		}
		titleView.setText(headTextId);

		actionView.setTitleLarge(getString(buttonTextId));

		/*
		 * show person or insurant data
		 */
		if (person != null)
		{
			if (choiceInsurant)
			{
				PersonVO insurant = person.getInsuranceHolder();
				if (insurant != null)
				{
					firstNameField.setText(insurant.getFirstName());
					lastNameField.setText(insurant.getLastName());
					streetField.setText(insurant.getStreet());
					houseNumberField.setText(insurant.getHouseNumber());
					postalCodeField.setText(insurant.getZip());
					cityField.setText(insurant.getCity());
					countryField.setText(insurant.getCountry());
					telephoneField.setText(insurant.getPhone());
					mailField.setText(insurant.getEmail());
				}
			}
			else
			{
				firstNameField.setText(person.getFirstName());
				lastNameField.setText(person.getLastName());
				streetField.setText(person.getStreet());
				houseNumberField.setText(person.getHouseNumber());
				postalCodeField.setText(person.getZip());
				cityField.setText(person.getCity());
				countryField.setText(person.getCountry());
				telephoneField.setText(person.getPhone());
				mailField.setText(person.getEmail());
			}
		}

		/*
		 * set on click listeners
		 */
		actionView.setOnClickListener(new View.OnClickListener()
		{
			// For the witness role, the current input is stored and createNewPerson is set so the
			// next ClaimPersonFragment adds another witness instead of showing this one. Other
			// roles move on to insurance data when choiceInsurant is set, or to vehicle data when
			// it is not, without saving here.
			@Override
			public void onClick(View v)
			{
				Action action;
				if ("person_witness".equals(personRole))
				{
					/*
					 * Witness will be added here, a new person will be created
					 */
					action = Action.CLAIM_PERSON_FRAGMENT;

					/*
					 * save current field data from user for person, which will
					 * be replaced with action = add witness
					 */
					saveData();

					createNewPerson = true;
				}
				else
				{
					action = (choiceInsurant ? Action.CLAIM_INSURANCE_FRAGMENT : Action.CLAIM_VEHICLE_FRAGMENT);
				}

				// Uses the same keys that onViewCreated reads, so the target screen gets the
				// claim, the role, both flags and the current person.
				Bundle bundle = new Bundle();
				bundle.putLong("claim_id", claimId);
				bundle.putString("person_role", personRole);
				bundle.putBoolean("choice_insurant", choiceInsurant);
				bundle.putBoolean("create_new_person", createNewPerson);
				bundle.putParcelable("person", person);
				((NavigationView) ClaimPersonFragment.this.getActivity()).getNavigationManager().navigate(action, bundle,
						false, true);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			// Saves the input, then navigates to the claim overview with the same bundle layout as
			// the action item.
			@Override
			public void onClick(View v)
			{
				saveData();
				Bundle bundle = new Bundle();
				bundle.putLong("claim_id", claimId);
				bundle.putString("person_role", personRole);
				bundle.putBoolean("choice_insurant", choiceInsurant);
				bundle.putBoolean("create_new_person", createNewPerson);
				bundle.putParcelable("person", person);
				((NavigationView) getActivity()).getNavigationManager().navigate(
						Action.CLAIM_OVERVIEW_FRAGMENT, bundle, false, true);
			}
		});

		// Each field saves on focus change, so input reaches the claim as soon as focus moves
		// between fields.
		firstNameField.setOnFocusChangeListener(this);
		lastNameField.setOnFocusChangeListener(this);
		streetField.setOnFocusChangeListener(this);
		houseNumberField.setOnFocusChangeListener(this);
		postalCodeField.setOnFocusChangeListener(this);
		cityField.setOnFocusChangeListener(this);
		countryField.setOnFocusChangeListener(this);
		telephoneField.setOnFocusChangeListener(this);
		mailField.setOnFocusChangeListener(this);
	}

	/**
	 * Sets the activity title by role: driver, opponent and witness each have their own string,
	 * and any other role leaves titleId at 0.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		int titleId = 0;
		if ("person_driver".equals(personRole))
		{
			titleId = R.string.claimUserDriverTextTitle;
		}
		else if ("person_opponent".equals(personRole))
		{
			titleId = R.string.claimOpponentDriverTextTitle;
		}
		else if ("person_witness".equals(personRole))
		{
			titleId = R.string.claimWitnessTextTitle;
		}
		getActivity().setTitle(titleId);
	}

	/**
	 * Runs both when a field gains focus and when it loses it, since hasFocus is not checked; for
	 * witnesses the action item is recomputed so it appears once any field holds text.
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		this.saveData();
		if ("person_witness".equals(personRole))
		{
			this.updateActionVisibility();
		}
	}

	/**
	 * Copies the nine fields into the person or its insurance holder and stores them in the claim,
	 * and does nothing without a person. The list writes and updateClaim only run when the person
	 * is found in the claim: for example, a person at index 0 and a new holder at index 2 set
	 * persons[0] and persons[2], then updateClaim is called. If the person is not found, the edits
	 * stay on the local objects only.
	 */
	final void saveData()
	{
		if (person == null)
		{
			return;
		}
		PersonVO insurant;
		// This lookup runs before any holder is added, against the claim copy held at that point.
		int indexOfPerson = claimService.indexOfPerson(claim, person.getPersonId());
		int indexOfInsurant = -1;

		if (choiceInsurant)
		{
			// A person without a holder gets a new INSURANT entry and the claim is fetched again
			// so its index can be found. An existing holder is taken from the claim's own list, so
			// its id must be present there, because the returned index is used directly.
			if (person.getInsuranceHolder() == null)
			{
				insurant = claimService.addPerson(claim, Role.INSURANT.getRole(), "");
				claim = claimService.getClaim(claimId);
			}
			else
			{
				insurant = claim.getPersons().get(
						claimService.indexOfPerson(claim, person.getInsuranceHolder().getPersonId()));
			}
			insurant.setFirstName(firstNameField.getText().toString());
			insurant.setLastName(lastNameField.getText().toString());
			insurant.setStreet(streetField.getText().toString());
			insurant.setHouseNumber(houseNumberField.getText().toString());
			insurant.setZip(postalCodeField.getText().toString());
			insurant.setCity(cityField.getText().toString());
			insurant.setCountry(countryField.getText().toString());
			insurant.setPhone(telephoneField.getText().toString());
			insurant.setEmail(mailField.getText().toString());
			indexOfInsurant = claimService.indexOfPerson(claim, insurant.getPersonId());

			// Links the holder to the person, so a later call finds it through getInsuranceHolder
			// and does not add another one.
			this.person.setInsuranceHolder(insurant);
		}
		else
		{
			insurant = null;

			this.person.setFirstName(firstNameField.getText().toString());
			this.person.setLastName(lastNameField.getText().toString());
			this.person.setStreet(streetField.getText().toString());
			this.person.setHouseNumber(houseNumberField.getText().toString());
			this.person.setZip(postalCodeField.getText().toString());
			this.person.setCity(cityField.getText().toString());
			this.person.setCountry(countryField.getText().toString());
			this.person.setPhone(telephoneField.getText().toString());
			this.person.setEmail(mailField.getText().toString());
		}

		if (indexOfPerson >= 0)
		{
			// The holder is written back only when it was found in the claim, while the person's
			// entry is always replaced before the claim is saved.
			if (choiceInsurant && indexOfInsurant >= 0)
			{
				this.claim.getPersons().set(indexOfInsurant, insurant);
				new StringBuilder("saving insurant entries for person=").append(insurant);
			}
			this.claim.getPersons().set(indexOfPerson, person);
			this.claimService.updateClaim(this.claim);
			new StringBuilder("saving person entries for person=").append(person);

		}
	}

	/**
	 * Shows the action item when at least one of the nine fields holds text and hides it with GONE
	 * when all are empty; for example, entering only a phone number still shows it.
	 */
	private void updateActionVisibility()
	{
		boolean visible = !TextUtils.isEmpty(firstNameField.getText().toString())
				|| !TextUtils.isEmpty(lastNameField.getText().toString())
				|| !TextUtils.isEmpty(streetField.getText().toString())
				|| !TextUtils.isEmpty(houseNumberField.getText().toString())
				|| !TextUtils.isEmpty(postalCodeField.getText().toString())
				|| !TextUtils.isEmpty(cityField.getText().toString())
				|| !TextUtils.isEmpty(countryField.getText().toString())
				|| !TextUtils.isEmpty(telephoneField.getText().toString())
				|| !TextUtils.isEmpty(mailField.getText().toString());

		if (visible)
		{
			actionView.setVisibility(View.VISIBLE);
		}
		else
		{
			actionView.setVisibility(View.GONE);
		}
	}
}
