/*
 * Profile screen that shows the current user's name, with buttons to edit the profile in a web
 * view or to log out. A logout click records a manual-logout event, starts LogoutTask with the
 * host activity and sends an analytics action, in that order.
 */
package com.ixtatia.mbfa.android.ui.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public final class ProfileFragment extends BaseFragment {

	@InjectView(R.id.text_profile_name)
	private TextView nameText;

	@InjectView(R.id.button_edit_profile)
	private Button editProfileButton;

	@InjectView(R.id.button_logout)
	private Button logoutButton;

	@Inject private UserService userService;

	// Records the manual logout event
	@Inject EventCodeModel diagnosisRecorder;

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final UserVO currentUser = this.userService.getCurrentUser();
		// Without a current user, the name text keeps whatever the layout gave it.
		if (currentUser != null) {
			this.nameText.setText(currentUser.getName());
		}

		this.editProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The profile link is opened with an extra app-id query parameter taken from
				// resources, whereas the help screen's FAQ link passes null here.
				final Map<String, String> extraQueryParamsMap = new HashMap<String, String>();
				extraQueryParamsMap.put("app-id", getString(R.string.envDaimlerLinkoutAppId));
				BackendUtils.openInWebView(getActivity(), R.string.envLinkoutUrlProfile, extraQueryParamsMap);
			}
		});

		this.logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			    diagnosisRecorder.updateFromEvent(EventConfiguration.AppEvent.LOGOUT_MANUAL);
				// LogoutTask needs the activity to be a NavigationView. execute returns at once,
				// so the analytics call below runs while logout is still in progress.
				new LogoutTask(getActivity()).execute();
				AnalyticsTracker.trackAction(getActivity(), "logout");
			}
		});
	}
}
