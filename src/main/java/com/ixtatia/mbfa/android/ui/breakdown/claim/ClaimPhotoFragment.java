/*
 * Lists the photo sections of a claim: on each onResume it reloads the claim named by the
 * "claim_id" argument and adds one section for each driver or opponent, showing that person's
 * licence plate and photo count. Tapping a section opens the perspective screen with the claim id
 * and that person in its arguments.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;

import roboguice.inject.InjectView;

/**
 * Accident photos of a claim: one section for the own vehicle and one for each opponent's vehicle.
 */
public final class ClaimPhotoFragment extends BaseFragment {

	@Inject
	ClaimGateway claimService;

	@InjectView(R.id.claim_photo_container)
	private ViewGroup photoContainer;

	long claimId;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_photo, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		claimId = getArguments().getLong("claim_id");
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(R.string.claimPhotoTextTitle);

		// Removing the old sections first keeps them from piling up, since this runs on every
		// return to the screen.
		photoContainer.removeAllViews();
		final ClaimVO claim = claimService.getClaim(claimId);
		for (final PersonVO person : claim.getPersons()) {
			final boolean driver = Role.DRIVER.getRole().equals(person.getRole());
			// Witnesses and persons of any other role get no photo section.
			if (driver || Role.OPPONENT.getRole().equals(person.getRole())) {
				final ClaimPhotoContainerView section = new ClaimPhotoContainerView(getActivity());
				section.setTitle(driver ? R.string.claimPhotosDriverFolderTemplate : R.string.claimAccidentPhotosTextHeadOpponent);
				// The photo count is passed as text, so a person with three photos shows "3".
				section.setLicensePlateAndImage(person.getCarLicensePlate(), String.valueOf(person.getPhotos().size()),
						R.drawable.placeholder_picture);
				section.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Bundle args = new Bundle();
						args.putLong("claim_id", claimId);
						// The claim id and the tapped person tell the perspective screen whose
						// photos to show.
						args.putParcelable("person", person);
						((NavigationView) getActivity()).getNavigationManager().navigate(
								NavigationService.Action.CLAIM_PHOTO_PERSPECTIVE_FRAGMENT, args, false, true);
					}
				});
				photoContainer.addView(section);
			}
		}
	}
}
