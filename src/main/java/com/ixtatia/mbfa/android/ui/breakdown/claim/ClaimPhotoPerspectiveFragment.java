/*
 * Shows one row for each Perspective and the photos already taken of one person's vehicle in a
 * claim. Tapping a perspective remembers it and asks the claim gateway for a file path, passing
 * this fragment. When onActivityResult gets a successful photo result, it records a PhotoVO for
 * that path in the claim, saves the claim and rebuilds the photo list. The pending path and
 * perspective are kept in the saved state so that a recreated fragment can still record the photo.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.app.Activity;
import android.content.Intent;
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
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;

import java.util.Date;

import roboguice.inject.InjectView;

/**
 * Photos of one vehicle of a claim by perspective: takes a photo from a perspective with the camera and lists the
 * photos taken.
 */
public final class ClaimPhotoPerspectiveFragment extends BaseFragment {

	@Inject
	ClaimGateway claimService;

	@InjectView(R.id.claim_photo_perspectives)
	private ViewGroup perspectiveList;

	@InjectView(R.id.claim_photo_photos)
	private ViewGroup photoList;

	/**
	 * Set from the "claim_id" argument in onViewCreated; the click handlers, onActivityResult and
	 * populatePhotos use it to load the claim again each time.
	 */
	long claimId;

	PersonVO person;

	String photoPath;

	Perspective photoPerspective;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo, so a result that arrives after the fragment was recreated is
		// still recorded.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photo_path");
			photoPerspective = (Perspective) savedInstanceState.getSerializable("photo_perspective");
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
		outState.putSerializable("photo_perspective", photoPerspective);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_photo_perspective, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments must hold "claim_id" and "person"; without "person", the click handlers
		// and populatePhotos fail on a null person.
		claimId = getArguments().getLong("claim_id");
		person = getArguments().getParcelable("person");

		for (final Perspective perspective : Perspective.values()) {
			final ClaimItemView item = new ClaimItemView(getActivity());
			item.setTitleLarge(ClaimTitleFormatter.format(getActivity(), perspective.getPerspective()).toString());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// the camera writes the photo to the path of the claim's photo folder for this person
					photoPerspective = perspective;
					// The returned path is kept until the result arrives; the last argument names
					// the person, e.g. role "A" and id 2 give "A_2".
					photoPath = claimService.generateDocument(ClaimPhotoPerspectiveFragment.this,
							claimService.getClaim(claimId).getTitle(), perspective, person.getRole() + "_" + person.getPersonId());
				}
			});
			perspectiveList.addView(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(R.string.claimPhotoTextTitle);
		populatePhotos();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A null photoPath means no photo is pending, so a result without a preceding tap is
		// ignored.
		if (requestCode == ClaimManager.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && photoPath != null) {
			final PhotoVO photo = new PhotoVO();
			photo.setFilePath(photoPath);
			// fileName holds the perspective for the title and fileSize holds the person id, which
			// populatePhotos filters on.
			photo.setFileName(photoPerspective.getPerspective());
			photo.setCapturedDate(new Date());
			photo.setCaption(person.getRole());
			photo.setFileSize(person.getPersonId());

			final ClaimVO claim = claimService.getClaim(claimId);
			claim.getPhotos().add(photo);
			claimService.updateClaim(claim);
			// Cleared so that a repeated result does not add the same photo twice.
			photoPath = null;
			populatePhotos();
		}
	}

	// lists the photos taken of this person's vehicle
	final void populatePhotos() {
		// Called on every resume and after each photo, so old rows are removed first to avoid
		// duplicates.
		photoList.removeAllViews();
		for (final PhotoVO photo : claimService.getClaim(claimId).getPhotos()) {
			// Photos of the claim's other persons are skipped.
			if (photo.getFileSize() == person.getPersonId()) {
				final ClaimItemView item = new ClaimItemView(getActivity());
				item.setTitleLarge(ClaimTitleFormatter.format(getActivity(), photo.getFileName()).toString());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Bundle args = new Bundle();
						args.putParcelable("photo", photo);
						((NavigationView) getActivity()).getNavigationManager().navigate(
								NavigationService.Action.CLAIM_PHOTO_DETAIL_FRAGMENT, args, false, true);
					}
				});
				photoList.addView(item);
			}
		}
	}
}
