/*
 * Hosts the setup wizard by placing a VehicleSetupFragment in the setup_content container and
 * sharing the injected WizardController through getController. The injected FlagModel is set
 * active in onCreate and inactive in onDestroy, so it stays active for the activity's lifetime.
 * The abort button, the back key and the success flow all leave through finishOrReturnToMain,
 * which either finishes or starts MainActivity depending on an intent extra.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppStateDetector.ActivityType;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration.AppEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FlagModel;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardController;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardControllerProvider;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Activity hosting the setup wizard.
 */

@ContentView(R.layout.activity_setup)
public class SetupActivity extends TrackedActivity implements
WizardControllerProvider {

	@Inject
	private WizardController presenter;

	@Inject
	private FlagModel sessionController;

	@Inject
	EventCodeModel eventTracker;

	@InjectView(R.id.toolbar_button_abort)
	private Button abortButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager supportFragmentManager = getFragmentManager();

		FragmentTransaction transaction = supportFragmentManager
				.beginTransaction();
		Fragment fragment = new VehicleSetupFragment();

		// replace rather than add, so only one setup fragment sits in the container; the
		// "SETUP_FRAGMENT" tag lets it be found again.
		transaction.replace(R.id.setup_content, fragment, "SETUP_FRAGMENT")
		.commit();

		abortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Aborting records the cancel event before leaving, while the success path records
				// INITIAL_ACTIVATION_SUCCESS instead.
				eventTracker
				.updateFromEvent(AppEvent.INITIAL_ACTIVATION_CANCEL);
				finishOrReturnToMain();
			}
		});

		sessionController.setActive(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking
		AnalyticsTracker.trackPage(this,
				"my_vehicle:add_dialogue");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after the default back handling, so the return-to-main rule also applies to the
		// back key.
		finishOrReturnToMain();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public final WizardController getController() {
		return this.presenter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		new StringBuilder("Setup: onActivityResult with requestCode=")
		.append(requestCode).append(" and responseCode=")
		.append(resultCode).append(" for intent=").append(data);
		// reset presenter when coming back from another activity
		if (presenter != null) {
			// Returning from another activity resets the wizard controller.
			presenter.reset();
		}
	}

	@Override
	protected void onDestroy() {
		// Steps the controller back before the session flag is cleared.
		presenter.previous();

		sessionController.setActive(false);

		super.onDestroy();
	}

	@Override
	public final ActivityType getActivityType() {
		return ActivityType.SETUP;
	}

	/**
	 * Finishes the activity or returns to MainActivity.
	 */
	public final void finishOrReturnToMain() {
		Bundle extras = getIntent().getExtras();
		// The extra must be present and true; a missing key or a false value falls through to
		// finish().
		if (extras != null && extras.get("KEY_EXTRA_BACK_TO_MAIN") != null
				&& extras.getBoolean("KEY_EXTRA_BACK_TO_MAIN")) {
			IntentUtils.startActivity(this, MainActivity.class, null);

		} else {
			finish();
		}
	}
}
