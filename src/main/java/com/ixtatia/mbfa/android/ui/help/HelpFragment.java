/*
 * Help screen that shows the OS release, the app version and the active vehicle's adapter serial
 * number. It offers FAQ, email and phone actions, plus an event-log action for logged-in users.
 * Static texts and click handlers are set once in onViewCreated, while the serial number and page
 * tracking are refreshed on every onResume. The event-log entry depends on UserService: it is
 * hidden, and gets no handler, unless there is a current user who is logged in.
 */
package com.ixtatia.mbfa.android.ui.help;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public final class HelpFragment extends BaseFragment {

	@InjectView(R.id.help_os_version)
	private TextView osVersionText;
	
	@InjectView(R.id.help_version)
	private TextView versionText;
	
	@InjectView(R.id.help_serial_number_obd_adapter)
	private TextView serialNumberText;

	@InjectView(R.id.help_faq)
	private View faqButton;
	
	@InjectView(R.id.help_button_event_log)
	private View eventLogButton;
	
	/**
	 * Unlike the injected views, the two icon buttons are looked up by hand in onViewCreated, so
	 * they are null before that call.
	 */
	private IconButton emailButton;
	
	private IconButton phoneButton;

	@InjectView(R.id.help_container_event_log)
	private View eventLogContainer;

	@Inject
	private UserService userService;

	@Inject
	private AppSettings settings;

	@Inject
	private VehicleService vehicleService;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_help, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emailButton = (IconButton) view.findViewById(R.id.help_button_email);
		phoneButton = (IconButton) view.findViewById(R.id.help_button_phone);

		osVersionText.setText(Build.VERSION.RELEASE);
		
		String versionName = "1.5.50";
		if (!"live".equals(Environment.LIVE.name)) {
			versionName += " live";
		}
		versionText.setText(versionName);

		// This is the exact negation of the condition further down, so the container is hidden
		// precisely when the event-log button gets no click handler.
		if (userService.getCurrentUser() == null || !userService.isLoggedIn()) {
			eventLogContainer.setVisibility(View.GONE);
		}

		faqButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackendUtils.openInWebView(getActivity(), R.string.envLinkoutUrlFAQ, null);
			}
		});
		
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.sendEmail(getActivity(), getString(R.string.marketMail));
			}
		});
		
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.dial(getActivity(), getString(R.string.commonCustomerAssistanceCenter));
			}
		});

		if (userService.getCurrentUser() != null && userService.isLoggedIn()) {
			// The host activity must implement NavigationView, or the cast fails when the button
			// is clicked.
			eventLogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NavigationView) getActivity()).getNavigationManager().navigate(Action.EVENT_LIST, Bundle.EMPTY, false, true);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment counts as another page view.
		AnalyticsTracker.trackPage(getActivity(), "help:overview");
		// The value is read on each resume, so a change of active vehicle since the last visit
		// shows up. "-" is shown when there is no active vehicle, no adapter id, or an id equal to
		// the literal "entfernt".
		if (vehicleService.getActiveVehicle() != null && vehicleService.getActiveVehicle().obdAdapterId != null && !vehicleService.getActiveVehicle().obdAdapterId.equals("entfernt")) {
			serialNumberText.setText(vehicleService.getActiveVehicle().obdAdapterId);
		} else {
			serialNumberText.setText("-");
		}
	}

}
