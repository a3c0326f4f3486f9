/*
 * Edits the incident location of a stored claim through six text fields and can prefill them from
 * the device position. The claim is loaded once by id. Each field is read from one claim property
 * and written back to the same property by saveClaim, which runs on every focus change, on the
 * save button and after a GPS lookup. The GPS button starts a background task that
 * reverse-geocodes the location kept by LocationFragment and fills the fields on success. onResume
 * installs a callback that enables that button once a recent location arrives and then removes
 * itself.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.location.LocationCallback;
import com.ixtatia.mbfa.android.ui.common.location.LocationFragment;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Fragment for displaying fields to edit location data.
 */
public final class ClaimLocationFragment extends LocationFragment implements View.OnFocusChangeListener {

	@InjectView(R.id.claim_location_gps)
	IconButton gpsButton;

	@InjectView(R.id.claim_location_save)
	private Button saveButton;

	@Inject
	private ClaimGateway claimService;

	@InjectView(R.id.claim_location_street)
	EditText streetField;

	@InjectView(R.id.claim_location_housenumber)
	EditText houseNumberField;

	@InjectView(R.id.claim_location_crossroad)
	private EditText crossroadField;

	@InjectView(R.id.claim_location_postalcode)
	EditText postalCodeField;

	@InjectView(R.id.claim_location_city)
	EditText cityField;

	@InjectView(R.id.claim_location_country)
	EditText countryField;

	/**
	 * Null when no claim matches the id; saveClaim then returns without doing anything.
	 */
	ClaimVO claim;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_location, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle arguments = getArguments();
		final long claimId = arguments.getLong("claim_id");
		this.claim = claimService.getClaim(claimId);

		// populate form fields
		if (this.claim != null) {
			// Each field is paired with the claim property that saveClaim writes it back to, so
			// loading and saving stay symmetric.
			this.streetField.setText(this.claim.getIncidentCity());
			this.houseNumberField.setText(this.claim.getIncidentZipCode());
			this.crossroadField.setText(this.claim.getIncidentCountry());
			this.postalCodeField.setText(this.claim.getIncidentDescription());
			this.cityField.setText(this.claim.getPoliceReport());
			this.countryField.setText(this.claim.getInsurerName());
		}

		// persist whenever a field's focus changes
		this.streetField.setOnFocusChangeListener(this);
		this.houseNumberField.setOnFocusChangeListener(this);
		this.crossroadField.setOnFocusChangeListener(this);
		this.postalCodeField.setOnFocusChangeListener(this);
		this.cityField.setOnFocusChangeListener(this);
		this.countryField.setOnFocusChangeListener(this);

		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Saves without coordinates, then leaves the screen through the activity's back
				// handling.
				saveClaim(null /*no location at this point*/);

				getActivity().onBackPressed();
			}
		});

		this.gpsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				new RoboAsyncTask<AddressVO>(getActivity()) {

					CustomDialog progressDialog;

					private Location location;

					@Override
					public AddressVO call() throws Exception {

						// Takes a snapshot of the fragment's current location on the background
						// thread, so the address and the coordinates saved later belong to the
						// same fix.
						location = ClaimLocationFragment.this.location;

						AddressVO address = null;
						if (location == null) {
							// no location available yet
							address = null;
						} else {
							// The dialog belongs to the UI thread, so the message change is posted
							// there before the blocking address lookup starts.
							UiThread.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									progressDialog.configureWithMessage(CustomDialog.State.PROGRESS,
											context.getString(R.string.claimLocationAddressProgress)).show();
								}
							});

							// Runs on the background thread; if it throws, onException is called
							// instead of onSuccess.
							address = LocationUtils.fetchAddress(getActivity(), location.getLatitude(), location.getLongitude());
						}

						return address;
					}

					@Override
					protected void onSuccess(final AddressVO address) throws Exception {
						super.onSuccess(address);

						// A null address means either no location yet or no lookup result; the
						// progress dialog then switches to an error and is not dismissed.
						if (address == null) {
							progressDialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.claimLocationAddressError).show();
						} else {
							if (address != null) {
								ClaimLocationFragment.this.streetField.setText(address.street);

								ClaimLocationFragment.this.houseNumberField.setText(address.streetNumber);

								// A missing postal code, city or country keeps the claim's current
								// value. Street and house number are always overwritten, even with
								// null.
								ClaimLocationFragment.this.postalCodeField.setText(address.postCode != null ? address.postCode
										: ClaimLocationFragment.this.claim.getIncidentDescription());

								ClaimLocationFragment.this.cityField.setText(address.city != null ? address.city
										: ClaimLocationFragment.this.claim.getPoliceReport());

								ClaimLocationFragment.this.countryField.setText(address.country != null ? address.country
										: ClaimLocationFragment.this.claim.getInsurerName());
							}

							// Saves with the snapshot location, so the claim also receives the
							// latitude,longitude pair.
							saveClaim(location);

							progressDialog.dismiss();
						}
					}

					@Override
					protected void onPreExecute() throws Exception {
						// Runs on the UI thread before call, so progressDialog already exists when
						// call posts its message change.
						super.onPreExecute();

						// show progress dialog while the address is determined
						this.progressDialog = new CustomDialog(getActivity()).configureWithMessage(CustomDialog.State.PROGRESS,
								context.getString(R.string.claimLocationProgress)).show();
					}

					@Override
					protected void onException(final Exception e) throws RuntimeException {
						super.onException(e);

						new StringBuilder("Could not receive address for location: ").append(ClaimLocationFragment.this.location);
						// The same dialog switches to its error state, so the user does not need a
						// second dialog.
						this.progressDialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.claimLocationAddressError).show();
					}

				}.execute();
			}
		});

		// enable location updates; the location available callback is removed as soon as the location found is recent
		this.locationUpdatesEnabled = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The callback below is replaced on each resume, so a new recent-location check starts
		// every time.
		getActivity().setTitle(R.string.claimLocationTextTitle);

		// set LocationCallback listener
		this.locationCallback = new LocationCallback() {

			@Override
			public void onLocationAvailable() {

				// A stale location leaves the callback in place, so the check runs again the next
				// time it is invoked.
				if (LocationUtils.isRecentLocation(ClaimLocationFragment.this.location)) {
					ClaimLocationFragment.this.gpsButton.setEnabled(true);

					// remove listener once a recent location was found
					ClaimLocationFragment.this.locationCallback = null;
				}
			}
		};

	}

	/**
	 * Saves on every focus event, gaining or losing, without coordinates.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		saveClaim(null /* no location available at this point */);
	}

	/**
	 * Copies all six fields into the claim and persists it through the gateway. The incident
	 * location is overwritten only when coordinates are given, stored as latitude,longitude, for
	 * example 48.1,11.5.
	 */
	void saveClaim(final Location location) {
		if (this.claim == null) {
			return;
		}
		// persist changes to avoid losing data of an unfinished form
		this.claim.setIncidentCity(this.streetField.getText().toString());
		this.claim.setIncidentZipCode(this.houseNumberField.getText().toString());
		this.claim.setIncidentCountry(this.crossroadField.getText().toString());
		this.claim.setIncidentDescription(this.postalCodeField.getText().toString());
		this.claim.setPoliceReport(this.cityField.getText().toString());
		this.claim.setInsurerName(this.countryField.getText().toString());
		if (location != null) {
			this.claim.setIncidentLocation(location.getLatitude() + "," + location.getLongitude());
		}
		this.claimService.updateClaim(this.claim);

		new StringBuilder("claim persisted {").append(this.claim).append("}");
	}

}
