/*
 * Logs the user out off the UI thread while a progress dialog is shown, then refreshes the
 * navigation header and navigates to login. RoboAsyncTask runs onPreExecute, then call in the
 * background, then onSuccess or onException, and both end paths dismiss the dialog.
 */
package com.ixtatia.mbfa.android.ui.profile;

import android.app.Activity;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State;
import com.ixtatia.mbfa.android.ui.navigation.NavigationManager;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

public final class LogoutTask extends RoboAsyncTask<Void> {

	private final CustomDialog progressDialog;

	@Inject
	private AuthHandler logoutHandler;

	/**
	 * The context must be an Activity, for the dialog, and also a NavigationView, which onSuccess
	 * casts it to. The constructor is protected, so callers come from this package.
	 */
	protected LogoutTask(final Context context) {
		super(context);
		this.progressDialog = new CustomDialog((Activity)context).configureWithMessage(State.PROGRESS, context.getString(R.string.profileLogoutProgressAlertMessage));
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		this.progressDialog.show();
	}

	@Override
	public Void call() throws Exception {
		logoutHandler.logout(false);
		return null;
	}

	@Override
	protected void onSuccess(final Void t) throws Exception {
		super.onSuccess(t);
		final NavigationManager navigationManager = ((NavigationView)this.context).getNavigationManager();
		navigationManager.updateHeader();
		this.progressDialog.dismiss();
		navigationManager.navigate(Action.LOGIN, null, true, false);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		// On failure the dialog is dismissed but neither the header update nor the navigation
		// happens, so the user stays on the current screen.
		super.onException(e);
		this.progressDialog.dismiss();
	}

}
