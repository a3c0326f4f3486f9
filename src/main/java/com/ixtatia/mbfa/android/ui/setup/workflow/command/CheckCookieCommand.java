/*
 * Checks the stored cookies through an Rx observable and maps the emitted state to completion or
 * to one of two error screens. onNotReady clears the previous state and subscribes. It keeps the
 * subscription so that onCancelled can unsubscribe if the step is cancelled before a state
 * arrives.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils;
import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils.CookieState;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.CookieInvalidError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.CookieNoResponseError;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Wizard command to check for invalid cookies.
 *
 */
public final class CheckCookieCommand extends AsyncWizardStep {
	
	private Subscription subscription;
	
	/**
	 * Last state received from the check; it is null until the observable emits.
	 */
	public CookieState cookieState;

	public CheckCookieCommand(Context context) {
		super(context);
	}

	@Override
	protected boolean isReady() {
		return true;
	}
	
	@Override
	protected void onNotReady() {
		// Reset so that a rerun does not expose the previous result before the new one arrives.
		this.cookieState = null;
		
		subscription = CookieCheckUtils.checkCookies(getContext())
				.subscribe(new Action1<CookieState>() {
					@Override
					public void call(CookieState state) {
						
						new StringBuilder("Wizard: cookie check got response=").append(state);
						
						cookieState = state;
						
						// VALID completes the step. Any other non-null state except NO_RESPONSE
						// shows the invalid-cookie screen. Null or NO_RESPONSE shows the
						// no-response screen.
						if (cookieState != null && CookieState.VALID == cookieState) {
							postComplete();
						}
						else if ((cookieState != null) && (cookieState != CookieState.NO_RESPONSE)) {
							postInfo(new CookieInvalidError(getContext()));
						}
						else {
							postInfo(new CookieNoResponseError(getContext()));
						}
						
					}
				});
	}
	
	@Override
	protected void onCancelled() {
		// Null when onNotReady never ran, so there is nothing to unsubscribe.
		if (null != subscription) {
			subscription.unsubscribe();
		}
	}

	@Override
	public int getStepId() {
		return R.string.setupCmdCheckCookieStatusProgressText;
	}
	
	@Override
	public String getMessage() {
		return "CheckCookieCommand";
	}
	
	@Override
	public boolean isActive() {
		return false;
	}
}
