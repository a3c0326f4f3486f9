/*
 * First-start screen with three check boxes for localization, camera and microphone, each mirrored
 * into an AppSettings flag, and a Next button that leads to MonitoringActivity. onCreate first
 * writes resource defaults into the boxes and the settings, then attaches listeners that keep the
 * settings in step with later taps. The localization box also drives two location flags and,
 * through applyLocalizationSettings, the trip localization integer.
 */
package com.ixtatia.mbfa.android.ui.firststart;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.view.CheckBoxButtonView;
import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_permissions)
public class PermissionsActivity extends TrackedActivity {

	@Inject
	AppSettings settings;

	@InjectView(R.id.checkBoxLocalization)
	private CheckBoxButtonView localizationCheckBox;

	@InjectView(R.id.checkBoxCamera)
	private CheckBoxButtonView cameraCheckBox;

	@InjectView(R.id.checkBoxMicrophone)
	private CheckBoxButtonView microphoneCheckBox;

	@InjectView(R.id.next)
	private View nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every creation, including one after a configuration change, resets the boxes and flags
		// to these resource defaults and replaces any earlier choice.
		boolean defaultValue = getResources().getBoolean(R.bool.pref_default_localization);
		localizationCheckBox.getCheckBoxView().setChecked(defaultValue);
		this.settings.setFlag(R.string.prefkeySettingCarlocatorLocalization, defaultValue);
		this.settings.setFlag(R.string.prefkeySettingRefuelLocalization, defaultValue);
		applyLocalizationSettings(defaultValue);

		defaultValue = getResources().getBoolean(R.bool.pref_default_camera);
		cameraCheckBox.getCheckBoxView().setChecked(defaultValue);
		this.settings.setFlag(R.string.prefkeySettingCamera, defaultValue);

		defaultValue = getResources().getBoolean(R.bool.pref_default_camera);
		microphoneCheckBox.getCheckBoxView().setChecked(defaultValue);
		this.settings.setFlag(R.string.prefkeySettingMicrophone, defaultValue);

		// The listeners are attached only after the initial setChecked calls, so those calls do
		// not fire them, and the defaults are written explicitly above instead.
		localizationCheckBox.getCheckBoxView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setFlag(R.string.prefkeySettingCarlocatorLocalization, isChecked);
				settings.setFlag(R.string.prefkeySettingRefuelLocalization, isChecked);
				applyLocalizationSettings(isChecked);
			}
		});
		cameraCheckBox.getCheckBoxView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setFlag(R.string.prefkeySettingCamera, isChecked);
			}
		});
		microphoneCheckBox.getCheckBoxView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setFlag(R.string.prefkeySettingMicrophone, isChecked);
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransitionUtils.startActivityWithSlide(PermissionsActivity.this, MonitoringActivity.class, true);
			}
		});
	}

	/**
	 * Stores trip localization as an int: the resource default when enabled, otherwise the
	 * position of the "never" label in the trip localization label array.
	 */
	final void applyLocalizationSettings(final boolean enabled) {
		int value;
		if (enabled) {
			value = getResources().getInteger(R.integer.pref_default_trip_localization);
		} else {
			final String[] items = getResources().getStringArray(R.array.prefsTripLocalizationLabels);
			// Worked case: if the never label is the third entry, value is 2. An empty array gives
			// -1, and so does a missing label, because indexOf returns -1.
			value = (items != null && items.length != 0) ? Arrays.asList(items).indexOf(getString(R.string.settingsSectionRidesItemLocalizationValueNever)) : -1;
		}
		this.settings.setInt(R.string.prefkeySettingTripLocalization, value);
	}
}
