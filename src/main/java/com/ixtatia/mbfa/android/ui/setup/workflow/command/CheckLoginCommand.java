/*
 * Checks whether the user is logged in, completing the wizard step if so and otherwise posting the
 * not-logged-in error screen.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.google.inject.Inject;

/**
 * Wizard command to check user login.
 *
 */
public final class CheckLoginCommand extends AsyncWizardStep {

	@Inject
	private UserService loginService;
	
	public CheckLoginCommand(Context context) {
		super(context);
	}

	@Override
	protected boolean isReady() {
		return false;
	}
	
	@Override
	protected void onNotReady() {
		
		// The decision rests entirely on the injected UserService, and exactly one result is
		// posted: completion or the login error.
		if (loginService.isLoggedIn()) {
			postComplete();
		}
		else {
			postInfo(new NotLoggedInError(getContext()));
		}
	}
	
	@Override
	protected void onCancelled() {
	}

	@Override
	public int getStepId() {
		return R.string.setupCmdCheckLoginStatusProgressText;
	}
	
	@Override
	public String getMessage() {
		return "CheckLoginCommand";
	}
	
	@Override
	public boolean isActive() {
		return false;
	}
}
