/*
 * Asks during first start whether monitoring should be on, saves the answer as the
 * prefkeyMonitoringEnabled flag in AppSettings, and then moves on to country selection.
 */
package com.ixtatia.mbfa.android.ui.firststart;

import android.os.Bundle;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountrySelectionActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class MonitoringActivity extends TrackedActivity {
	@Inject
	AppSettings settings;

	@InjectView(R.id.btnEnable)
	private View enableButton;

	@InjectView(R.id.btnDisable)
	private View disableButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring);

		// Both buttons open CountrySelectionActivity in the same way and differ only in the
		// boolean they write, so the flag is set whichever choice the user makes.
		enableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TransitionUtils.startActivityWithSlide(MonitoringActivity.this, CountrySelectionActivity.class, true);
				settings.setFlag(R.string.prefkeyMonitoringEnabled, true);
			}
		});
		disableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TransitionUtils.startActivityWithSlide(MonitoringActivity.this, CountrySelectionActivity.class, true);
				settings.setFlag(R.string.prefkeyMonitoringEnabled, false);
			}
		});
	}
}
